/*
 * Returns the content type for a new-line row by applying the contentType function to the
 * NewProductLine at the given index.
 */
package com.example.executivespapos.screens

internal class `InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$518$lambda$517$$inlined$items$default$7`(
    private val contentType: Function1<NewProductLine, Any?>,
    private val items: List<NewProductLine>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
