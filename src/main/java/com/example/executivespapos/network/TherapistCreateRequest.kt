/*
 * Holds the name, grade and status sent when creating a therapist.
 */
package com.example.executivespapos.network

data class TherapistCreateRequest(
    val nama_therapist: String,
    val grade: String,
    val status_therapist: String
)
