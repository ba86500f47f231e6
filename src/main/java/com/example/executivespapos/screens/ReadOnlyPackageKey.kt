/*
 * Returns the key for an index by applying the key function to the element of items there.
 */
package com.example.executivespapos.screens

class `InputTransaksiPenjualanScreenKt$ReadOnlyPackageContent$lambda$402$lambda$401$lambda$400$$inlined$items$default$2`<T>(
    private val key: Function1<T, Any>,
    private val items: List<T>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
