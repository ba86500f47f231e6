/*
 * One stock movement line with date, source, optional reference and note, quantities in and out,
 * and the remaining quantity.
 */
package com.example.executivespapos.network.laporanstock

data class LaporanStockRow(
    val tanggal: String,
    val source: String,
    val no_reff: String? = null,
    val keterangan: String? = null,
    val qty_masuk: Double = 0.0,
    val qty_keluar: Double = 0.0,
    val qty_sisa: Double = 0.0
)
