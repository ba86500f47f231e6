package com.example.executivespapos.screens

/**
 * Returns null for every item, so the lazy grid uses its position-based default key.
 */
internal object MediaItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
