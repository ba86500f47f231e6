/*
 * Holds one therapist's id, name, grade and status.
 */
package com.example.executivespapos.network

data class TherapistRecord(
    val id_therapist: Long,
    val nama_therapist: String,
    val grade: String,
    val status_therapist: String,
    val dibuat_pada: String? = null,
    val diubah_pada: String? = null,
    val login_terakhir_pada: String? = null
)
