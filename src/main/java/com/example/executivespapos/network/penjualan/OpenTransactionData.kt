/*
 * Holds one opened transaction's ids, no_penjualan, tanggal, lokasi, posisi and status, all of
 * them non-null.
 */
package com.example.executivespapos.network.penjualan

data class OpenTransactionData(
    val id_penjualan: Long,
    val no_penjualan: String,
    val tanggal: String,
    val id_room: Long,
    val lokasi: String,
    val posisi: String,
    val status: String
)
