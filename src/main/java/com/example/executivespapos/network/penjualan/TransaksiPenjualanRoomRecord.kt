/*
 * Holds a room alongside optional sale details; every field tied to a transaction is nullable and
 * defaults to null, so a room can be built without them.
 */
package com.example.executivespapos.network.penjualan

data class TransaksiPenjualanRoomRecord(
    val id_room: Long,
    val nama_room: String,
    val type_room: String? = null,
    val lokasi: String,
    val has_transaction: Boolean,
    val jam_keluar: String? = null,
    val transaction_id: Long? = null,
    val no_penjualan: String? = null,
    val nama_customer: String? = null,
    val status: String? = null,
    val grand_total: Double? = null,
    val posisi: String? = null
)
