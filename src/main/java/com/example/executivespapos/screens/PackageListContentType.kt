/*
 * Adapts a per-line content-type function to the index-based form a lazy list takes.
 */
package com.example.executivespapos.screens

internal class PackageListContentType(private val contentType: (NewPackageLine) -> Any?, private val items: List<NewPackageLine>) :
    (Int) -> Any? {
    override fun invoke(i: Int): Any? =
        contentType(items[i])
}
