package com.example.executivespapos.screens

import com.example.executivespapos.network.UserRecord

/**
 * Returns null for every row, so all rows share one content type.
 */
internal class UserScreenItemType(
    private val items: List<UserRecord>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // No content type; the index is still checked against the list.
        items[index]
        return null
    }
}
