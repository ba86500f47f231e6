/*
 * Key function that ignores its argument and always returns null, whatever the item.
 */
package com.example.executivespapos.screens

object `InputTransaksiPenjualanScreenKt$ReadOnlyPackageContent$lambda$402$lambda$401$lambda$400$$inlined$items$default$1` :
    Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
