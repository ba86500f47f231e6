/*
 * Adapts a per-line key function to the index-based key a lazy list takes.
 */
package com.example.executivespapos.screens

internal class PackageListKey(private val key: (NewPackageLine) -> Any, private val items: List<NewPackageLine>) :
    (Int) -> Any {
    override fun invoke(i: Int): Any =
        key(items[i])
}
