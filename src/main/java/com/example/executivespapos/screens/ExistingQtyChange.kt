/*
 * Callback that sets a new qty on one existing sale line and passes the rebuilt list to
 * setExisting.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.ExistingProduct

internal class ExistingQtyChange(
    private val setExisting: (List<ExistingProduct>) -> Unit,
    private val existing: List<ExistingProduct>,
    private val line: ExistingProduct,
) : (Double) -> Unit {
    override fun invoke(jumlah: Double) {
        setExisting(existing.map {
            // Every line with this id_penjualan_product gets the new qty; all others are kept
            // unchanged.
            if (it.id_penjualan_product == line.id_penjualan_product)
                it.copy(qty = jumlah) else it
        })
    }
}
