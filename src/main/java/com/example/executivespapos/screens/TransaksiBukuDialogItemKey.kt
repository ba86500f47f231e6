/*
 * Turns a key function that takes an index and an item into one that takes only an index.
 */
package com.example.executivespapos.screens

internal class TransaksiBukuDialogItemKey(
    private val key: (Int, DetailInput) -> Any,
    private val items: List<DetailInput>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
