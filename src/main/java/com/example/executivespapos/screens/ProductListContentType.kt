/*
 * Gives the content type of a list row by looking up the existing product at that index and
 * passing it to the contentType function.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.ExistingProduct

class `InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$518$lambda$517$$inlined$items$default$3`(
    private val contentType: Function1<ExistingProduct, Any?>,
    private val items: List<ExistingProduct>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
