/*
 * One report line: tanggal and source are required, while noreff, keterangan and the qty_masuk,
 * qty_keluar and qty_sisa quantities are nullable and default to null.
 */
package com.example.executivespapos.network.laporan

data class LaporanStockRow(
    val tanggal: String,
    val source: String,
    val noreff: String? = null,
    val keterangan: String? = null,
    val qty_masuk: Double? = null,
    val qty_keluar: Double? = null,
    val qty_sisa: Double? = null
)
