/*
 * Holds the saved sale's id and number; jam_keluar may be null.
 */
package com.example.executivespapos.network.penjualan

data class SavePenjualanResult(
    val id_penjualan: Long,
    val no_penjualan: String,
    val jam_keluar: String?
)
