/*
 * Builds each item's key from its index and the item at that index.
 */
package com.example.executivespapos.screens

internal class TransaksiBukuItemsIndexedKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
