/*
 * Stock report payload: date range, product filter, column names, grouped rows and a grand-total
 * map, with lists and map defaulting to empty.
 */
package com.example.executivespapos.network.laporan

data class LaporanStockData(
    val tanggal_mulai: String,
    val tanggal_akhir: String,
    val semua_product: Boolean,
    val id_product: Long? = null,
    val columns: List<String> = emptyList(),
    val groups: List<LaporanStockGroup> = emptyList(),
    val grandtotal: Map<String, Double> = emptyMap()
)
