/*
 * Wraps one room result with a success flag and message; data may be null.
 */
package com.example.executivespapos.network.room

data class RoomSingleResponse(
    val success: Boolean,
    val message: String,
    val data: RoomRecord?
)
