/*
 * Content-type function for lazy lists: turns an index into contentType(items[i]).
 */
package com.example.executivespapos.screens

internal class PackageTypeOf(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(i: Int) = contentType(items[i])
}
