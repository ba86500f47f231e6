/*
 * Holds the outcome of a single status action; message may be null.
 */
package com.example.executivespapos.network.statustherapist

data class StatusTherapistActionResponse(
    val success: Boolean,
    val message: String?
)
