/*
 * Pairs a success flag and message with at most one therapist record, which may be null.
 */
package com.example.executivespapos.network

data class TherapistSingleResponse(
    val success: Boolean,
    val message: String,
    val data: TherapistRecord?
)
