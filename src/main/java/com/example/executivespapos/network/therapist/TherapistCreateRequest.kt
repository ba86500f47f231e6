/*
 * Body for creating a therapist, where only foto may be left null.
 */
package com.example.executivespapos.network.therapist

data class TherapistCreateRequest(
    val nama_therapist: String,
    val foto: String? = null,
    val grade: String,
    val status_therapist: String
)
