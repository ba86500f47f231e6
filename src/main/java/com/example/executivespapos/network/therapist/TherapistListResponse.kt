/*
 * Envelope for the list call; data is nullable, so check it with success.
 */
package com.example.executivespapos.network.therapist

data class TherapistListResponse(
    val success: Boolean,
    val message: String,
    val data: List<TherapistRecord>?
)
