/*
 * Computes the span of a grid cell by fetching the product at the given index and passing the span
 * scope and that product to the supplied span function.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.example.executivespapos.network.penjualan.AvailableProduct

class `InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$507$lambda$506$$inlined$items$default$3`(
    private val span: Function2<LazyGridItemSpanScope, AvailableProduct, GridItemSpan>,
    private val items: List<AvailableProduct>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
