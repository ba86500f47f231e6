/*
 * Pairs a success flag and message with a nullable list of therapist records.
 */
package com.example.executivespapos.network

data class TherapistListResponse(
    val success: Boolean,
    val message: String,
    val data: List<TherapistRecord>?
)
