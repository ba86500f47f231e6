/*
 * Reply to getBookings; both lists may be null, and expired_deleted defaults to zero.
 */
package com.example.executivespapos.network.booking

data class BookingListResponse(
    val success: Boolean,
    val message: String? = null,
    val data: List<BookingRecord>? = null,
    val therapists: List<BookingTherapist>? = null,
    val expired_deleted: Int = 0,
)
