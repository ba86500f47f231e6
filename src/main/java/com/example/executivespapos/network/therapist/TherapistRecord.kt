/*
 * One therapist from the API. Its id_therapist fills the path in update, delete and photo calls,
 * and its timestamps stay nullable strings.
 */
package com.example.executivespapos.network.therapist

data class TherapistRecord(
    val id_therapist: Long,
    val nama_therapist: String,
    val foto: String? = null,
    val grade: String,
    val status_therapist: String,
    val dibuat_pada: String? = null,
    val diubah_pada: String? = null,
    val login_terakhir_pada: String? = null
)
