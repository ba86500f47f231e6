/*
 * One booking, with the therapist's name and grade beside their id; only dibuat_pada is optional.
 */
package com.example.executivespapos.network.booking

data class BookingRecord(
    val id_booking: Long,
    val nama: String,
    val no_whatsapp: String,
    val id_therapist: Long,
    val nama_therapist: String,
    val grade: String,
    val tanggal: String,
    val jam_booking: String,
    val dibuat_pada: String? = null,
)
