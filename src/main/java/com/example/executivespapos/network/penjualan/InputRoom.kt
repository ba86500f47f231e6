/*
 * Holds a room's id_room, nama_room, lokasi and type_room as one immutable value.
 */
package com.example.executivespapos.network.penjualan

data class InputRoom(
    val id_room: Long,
    val nama_room: String,
    val lokasi: String,
    val type_room: String
)
