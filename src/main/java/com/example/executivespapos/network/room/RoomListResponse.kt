/*
 * Wraps a room-list reply, where data may be null as well as empty.
 */
package com.example.executivespapos.network.room

data class RoomListResponse(
    val success: Boolean,
    val message: String,
    val data: List<RoomRecord>?
)
