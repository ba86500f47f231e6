/*
 * Describes one therapist's status row; foto and jam_mulai_kerja may be null, and jam_mulai_kerja
 * defaults to null.
 */
package com.example.executivespapos.network.statustherapist

data class StatusTherapistRecord(
    val id_therapist: Long,
    val nama_therapist: String,
    val grade: String,
    val foto: String?,
    val status: String,
    val jam_mulai_kerja: String? = null
)
