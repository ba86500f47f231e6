/*
 * Adapts a per-item key function into an index-based one by looking up items[index] first.
 */
package com.example.executivespapos.screens

internal class MediaItemKeyProvider<T>(
    val key: (item: T) -> Any,
    val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
