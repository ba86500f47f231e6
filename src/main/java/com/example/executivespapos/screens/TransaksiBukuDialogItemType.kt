package com.example.executivespapos.screens

internal class TransaksiBukuDialogItemType(
    private val items: List<DetailInput>
) : (Int) -> Any? {
    /**
     * Null gives every row one shared content type. An out-of-range index still throws.
     */
    override fun invoke(index: Int): Any? {
        // Items have no content type; only the element lookup is performed.
        items[index]
        return null
    }
}
