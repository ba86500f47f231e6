/*
 * Maps an index to a row key by applying the key function to the NewProductLine stored there.
 */
package com.example.executivespapos.screens

internal class `InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$518$lambda$517$$inlined$items$default$6`(
    private val key: Function1<NewProductLine, Any>,
    private val items: List<NewProductLine>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
