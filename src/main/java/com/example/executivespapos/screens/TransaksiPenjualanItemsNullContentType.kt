package com.example.executivespapos.screens

/**
 * Returns null for every item, so no item gets a key of its own.
 */
internal object TransaksiPenjualanItemsNullKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
