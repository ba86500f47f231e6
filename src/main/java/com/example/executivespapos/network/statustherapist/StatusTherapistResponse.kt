/*
 * Wraps a list result; data may be null, so callers must handle its absence.
 */
package com.example.executivespapos.network.statustherapist

data class StatusTherapistResponse(
    val success: Boolean,
    val message: String?,
    val data: List<StatusTherapistRecord>?
)
