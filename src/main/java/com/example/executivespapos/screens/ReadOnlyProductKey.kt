/*
 * Turns a list index into its item's key through the key function.
 */
package com.example.executivespapos.screens

internal class ReadOnlyProductKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
