/*
 * Adapts a key function taking an index and a book to the index-only key form a lazy list expects.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.buku.BukuRecord

class BukuItemsIndexedKey(
    private val key: (Int, BukuRecord) -> Any,
    private val items: List<BukuRecord>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
