/*
 * Totals of quantity in, out and remaining, used by group subtotals and the grand total.
 */
package com.example.executivespapos.network.laporanstock

data class LaporanStockTotals(
    val qty_masuk: Double = 0.0,
    val qty_keluar: Double = 0.0,
    val qty_sisa: Double = 0.0
)
