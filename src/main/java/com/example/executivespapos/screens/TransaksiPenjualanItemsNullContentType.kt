package com.example.executivespapos.screens

/**
 * Returns null for every item, so all items share one content type.
 */
internal object TransaksiPenjualanItemsNullContentType : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
