/*
 * Applies contentType to the element at the given index of items, for any element type T.
 */
package com.example.executivespapos.screens

class `InputTransaksiPenjualanScreenKt$ReadOnlyPackageContent$lambda$402$lambda$401$lambda$400$$inlined$items$default$3`<T>(
    private val contentType: Function1<T, Any?>,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
