/*
 * Adapts a per-entry key function to the index-based key a lazy grid takes.
 */
package com.example.executivespapos.screens

internal class PackageGridKey(private val key: (PackageCardEntry) -> Any, private val items: List<PackageCardEntry>) :
    (Int) -> Any {
    override fun invoke(i: Int): Any =
        key(items[i])
}
