/*
 * Result data class with a Long identifier pair, Int versi, Double total, and nullable
 * tanggal_cetak.
 */
package com.example.executivespapos.network.penjualan

data class RecordPenjualanCetakResult(
    val id_penjualan_cetak: Long,
    val id_penjualan: Long,
    val versi: Int,
    val total: Double,
    val tanggal_cetak: String?
)
