/*
 * Request holder where id_penjualan is required and alasan_reprint defaults to null.
 */
package com.example.executivespapos.network.penjualan

data class RecordPenjualanCetakRequest(
    val id_penjualan: Long,
    val alasan_reprint: String? = null
)
