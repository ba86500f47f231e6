/*
 * Body sent by createBooking, naming the therapist, date, time and customer contact.
 */
package com.example.executivespapos.network.booking

data class BookingCreateRequest(
    val id_therapist: Long,
    val tanggal: String,
    val jam_booking: String,
    val nama: String,
    val no_whatsapp: String,
)
