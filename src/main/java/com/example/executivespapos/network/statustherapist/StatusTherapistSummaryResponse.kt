/*
 * Wraps one summary object; data is nullable regardless of the success flag.
 */
package com.example.executivespapos.network.statustherapist

data class StatusTherapistSummaryResponse(
    val success: Boolean,
    val message: String?,
    val data: StatusTherapistSummary?
)
