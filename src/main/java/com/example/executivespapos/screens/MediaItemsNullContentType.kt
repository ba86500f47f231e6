package com.example.executivespapos.screens

/**
 * Returns null for every item, so all items share one content type.
 */
internal object MediaItemsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
