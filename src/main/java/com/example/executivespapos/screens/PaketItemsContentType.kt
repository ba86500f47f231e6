/*
 * Gives a content type per index: it reads items[index], so a bad index throws, and then always
 * returns null.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.paket.PaketRecord

internal class PaketItemsContentType(
    private val items: List<PaketRecord>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
