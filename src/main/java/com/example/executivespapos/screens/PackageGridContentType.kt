/*
 * Adapts a per-entry content-type function to the index-based form a lazy grid takes.
 */
package com.example.executivespapos.screens

internal class PackageGridContentType(private val contentType: (PackageCardEntry) -> Any?, private val items: List<PackageCardEntry>) :
    (Int) -> Any? {
    override fun invoke(i: Int): Any? =
        contentType(items[i])
}
