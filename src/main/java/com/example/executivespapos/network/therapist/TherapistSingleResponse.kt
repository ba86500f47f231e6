/*
 * Envelope for single-therapist calls; data is nullable, so check it with success.
 */
package com.example.executivespapos.network.therapist

data class TherapistSingleResponse(
    val success: Boolean,
    val message: String,
    val data: TherapistRecord?
)
