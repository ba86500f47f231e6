/*
 * Body for createRoom and updateRoom: the four required text fields of RoomRecord, without
 * id_room.
 */
package com.example.executivespapos.network.room

data class RoomRequest(
    val nama_room: String,
    val type_room: String,
    val lokasi: String,
    val status: String
)
