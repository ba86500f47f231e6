/*
 * Adapts a two-argument key function into a per-index lookup, passing each index with its
 * `UserRecord`.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.UserRecord

internal class UserScreenItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<UserRecord>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
