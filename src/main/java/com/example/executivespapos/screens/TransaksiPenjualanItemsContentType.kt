/*
 * Turns a grid index into the content type of the item at that index.
 */
package com.example.executivespapos.screens

internal class TransaksiPenjualanItemsContentType(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
