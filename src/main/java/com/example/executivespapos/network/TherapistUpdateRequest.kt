/*
 * Holds the name, grade and status sent to change a therapist, with the same fields as the create
 * request.
 */
package com.example.executivespapos.network

data class TherapistUpdateRequest(
    val nama_therapist: String,
    val grade: String,
    val status_therapist: String
)
