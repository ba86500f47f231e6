/*
 * Holds one room entry as listed in RoomListResponse; the last three String fields are nullable
 * and default to null.
 */
package com.example.executivespapos.network.room

data class RoomRecord(
    val id_room: Long,
    val nama_room: String,
    val type_room: String,
    val lokasi: String,
    val status: String,
    val dibuat_pada: String? = null,
    val diubah_pada: String? = null,
    val login_terakhir_pada: String? = null
)
