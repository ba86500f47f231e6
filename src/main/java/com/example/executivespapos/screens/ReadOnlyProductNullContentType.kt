package com.example.executivespapos.screens

// Default content type: every item has none.
internal object ReadOnlyProductNullContentType : (Any?) -> Any? {
    /**
     * Null for every item puts all items in one shared type.
     */
    override fun invoke(item: Any?): Any? = null
}
