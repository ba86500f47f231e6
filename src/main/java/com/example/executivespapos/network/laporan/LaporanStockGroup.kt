/*
 * One named group of report rows, with its own subtotal map.
 */
package com.example.executivespapos.network.laporan

data class LaporanStockGroup(
    val group_name: String,
    val rows: List<LaporanStockRow> = emptyList(),
    val subtotal: Map<String, Double> = emptyMap()
)
