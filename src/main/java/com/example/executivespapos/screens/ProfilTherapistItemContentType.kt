/*
 * Maps a grid index to a content type by applying contentType to the item at that index.
 */
package com.example.executivespapos.screens

internal class ProfilTherapistItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
