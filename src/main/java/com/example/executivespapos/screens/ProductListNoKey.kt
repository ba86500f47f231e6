/*
 * Key function that ignores the item and always returns null.
 */
package com.example.executivespapos.screens

object `InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$518$lambda$517$$inlined$items$default$1` :
    Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
