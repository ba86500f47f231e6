/*
 * Produces a row key by reading the ExistingProduct at the given index and returning what the key
 * function gives for it.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.ExistingProduct

class `InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$518$lambda$517$$inlined$items$default$2`(
    private val key: Function1<ExistingProduct, Any>,
    private val items: List<ExistingProduct>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
