/*
 * Turns a grid index into a content type by looking up the product at that index and handing it to
 * the given contentType function.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.AvailableProduct

class `InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$507$lambda$506$$inlined$items$default$4`(
    private val contentType: Function1<AvailableProduct, Any?>,
    private val items: List<AvailableProduct>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
