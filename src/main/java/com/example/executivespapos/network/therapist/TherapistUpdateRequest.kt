/*
 * Body for PUT updates: it has the same fields as creation, and the id goes in the path.
 */
package com.example.executivespapos.network.therapist

data class TherapistUpdateRequest(
    val nama_therapist: String,
    val foto: String? = null,
    val grade: String,
    val status_therapist: String
)
