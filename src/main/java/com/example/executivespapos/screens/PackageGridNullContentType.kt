/*
 * Content-type function that gives every package grid entry the same null type.
 */
package com.example.executivespapos.screens

internal object PackageGridNullContentType : (PackageCardEntry) -> Any? {
    override fun invoke(item: PackageCardEntry): Any? = null
}
