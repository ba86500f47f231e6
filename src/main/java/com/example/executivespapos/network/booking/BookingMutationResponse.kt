/*
 * Reply to creating or deleting a booking; data may be null.
 */
package com.example.executivespapos.network.booking

data class BookingMutationResponse(
    val success: Boolean,
    val message: String? = null,
    val data: BookingRecord? = null,
)
