/*
 * Gives a lazy list a content type for each book index, and every index gets null, so all rows
 * count as one type.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.buku.BukuRecord

class BukuItemsContentType(private val items: List<BukuRecord>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
