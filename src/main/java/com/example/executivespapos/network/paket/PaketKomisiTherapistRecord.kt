/*
 * Commission amount for one grade, linked to its package through id_paket.
 */
package com.example.executivespapos.network.paket

data class PaketKomisiTherapistRecord(
    val id_paket_komisi_therapist: Long,
    val id_paket: Long,
    val grade: String,
    val komisi: Double
)
