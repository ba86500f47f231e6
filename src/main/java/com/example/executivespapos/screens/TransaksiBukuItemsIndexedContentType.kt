package com.example.executivespapos.screens

/**
 * Gives every index the same null content type.
 */
internal class TransaksiBukuItemsIndexedContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read only to check the index; there is no content type.
        items[index]
        return null
    }
}
