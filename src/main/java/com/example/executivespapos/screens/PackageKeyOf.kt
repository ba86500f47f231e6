/*
 * Key function for lazy lists: turns an index into key(items[i]).
 */
package com.example.executivespapos.screens

internal class PackageKeyOf(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(i: Int) = key(items[i])
}
