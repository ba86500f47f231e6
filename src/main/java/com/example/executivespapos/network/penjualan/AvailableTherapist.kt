/*
 * Therapist record with a Long id, a string grade and a ready flag.
 */
package com.example.executivespapos.network.penjualan

data class AvailableTherapist(
    val id_therapist: Long,
    val nama_therapist: String,
    val grade: String,
    val ready: Boolean
)
