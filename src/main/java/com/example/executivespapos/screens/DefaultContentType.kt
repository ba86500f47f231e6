package com.example.executivespapos.screens

class DefaultContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    // Items carry no content type; the item is still read at the given index.
    override fun invoke(index: Int): Any? {
        // Throws on an out-of-range index even though the value is discarded.
        items[index]
        return null
    }
}
