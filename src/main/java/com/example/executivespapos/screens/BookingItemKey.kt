/*
 * Builds each list item's key from its index and item using keySelector.
 */
package com.example.executivespapos.screens

class BookingItemKey(private val keySelector: (Int, Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any = keySelector(index, items[index])
}
