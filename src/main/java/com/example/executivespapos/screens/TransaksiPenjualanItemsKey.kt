/*
 * Turns a grid index into the key of the item at that index.
 */
package com.example.executivespapos.screens

internal class TransaksiPenjualanItemsKey(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
