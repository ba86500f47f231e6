/*
 * One named group of report rows with their subtotal.
 */
package com.example.executivespapos.network.laporanstock

data class LaporanStockGroup(
    val group_name: String,
    val rows: List<LaporanStockRow> = emptyList(),
    val subtotal: LaporanStockTotals = LaporanStockTotals()
)
