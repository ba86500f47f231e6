/*
 * Therapist entry in BookingListResponse, whose id is what BookingCreateRequest sends.
 */
package com.example.executivespapos.network.booking

data class BookingTherapist(
    val id_therapist: Long,
    val nama_therapist: String,
    val grade: String,
)
