/*
 * Callback that drops an existing sale line and hands the remaining list to setExisting.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.ExistingProduct

internal class ExistingRemove(
    private val setExisting: (List<ExistingProduct>) -> Unit,
    private val existing: List<ExistingProduct>,
    private val line: ExistingProduct,
) : () -> Unit {
    /**
     * Removes every line with the same id; if none match, the unchanged contents are set again.
     */
    override fun invoke() = setExisting(
        existing.filter { it.id_penjualan_product != line.id_penjualan_product }
    )
}
