/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.example.executivespapos.screens

object `InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$518$lambda$517$$inlined$items$default$5` :
    Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
