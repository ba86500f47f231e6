package com.example.executivespapos.screens

class BookingItemContentType(private val items: List<Any>) : (Int) -> Any? {
    // The item is still looked up, but no content type is given.
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws; every valid index gets null.
        items[index]
        return null
    }
}
