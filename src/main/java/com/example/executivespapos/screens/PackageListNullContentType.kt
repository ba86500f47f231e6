/*
 * Content-type function that gives every new package line the same null type.
 */
package com.example.executivespapos.screens

internal object PackageListNullContentType : (NewPackageLine) -> Any? {
    override fun invoke(item: NewPackageLine): Any? = null
}
