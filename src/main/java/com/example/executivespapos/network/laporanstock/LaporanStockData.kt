/*
 * Holds the report body: the requested range and product choice, rows split into groups with
 * subtotals, and one grand total.
 */
package com.example.executivespapos.network.laporanstock

data class LaporanStockData(
    val tanggal_mulai: String,
    val tanggal_akhir: String,
    val semua_product: Boolean,
    val id_product: Long? = null,
    val nama_product: String? = null,
    val columns: List<String> = emptyList(),
    val groups: List<LaporanStockGroup> = emptyList(),
    val grandtotal: LaporanStockTotals = LaporanStockTotals()
)
