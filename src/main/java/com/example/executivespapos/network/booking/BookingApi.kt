/*
 * Retrofit endpoints to list a date's bookings, create one and delete one by id; each suspends and
 * returns the raw Response, so callers must check the status and body themselves.
 */
package com.example.executivespapos.network.booking

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BookingApi {

    @GET("api/booking")
    suspend fun getBookings(
        @Header("Authorization") authorization: String,
        @Query("tanggal") tanggal: String,
    ): Response<BookingListResponse>

    @POST("api/booking")
    suspend fun createBooking(
        @Header("Authorization") authorization: String,
        @Body request: BookingCreateRequest,
    ): Response<BookingMutationResponse>

    /**
     * The id fills the {id_booking} path segment.
     */
    @DELETE("api/booking/{id_booking}")
    suspend fun deleteBooking(
        @Header("Authorization") authorization: String,
        @Path("id_booking") idBooking: Long,
    ): Response<BookingMutationResponse>
}
