package com.example.executivespapos.screens

/**
 * Always yields null, whatever entry it is given.
 */
internal object PackageGridNullKey : (PackageCardEntry) -> Any? {
    override fun invoke(item: PackageCardEntry): Any? = null
}
