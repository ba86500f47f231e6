/*
 * Turns a key function taking an index and a record into one taking only the index, by looking up
 * items[index].
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.paket.PaketRecord

internal class PaketItemsIndexedKey(
    private val key: (Int, PaketRecord) -> Any,
    private val items: List<PaketRecord>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
