/*
 * Retrofit interface with two suspending calls, one reading room transaction status and one
 * opening a transaction; both return the raw Response so callers can inspect the HTTP status.
 */
package com.example.executivespapos.network.penjualan

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface TransaksiPenjualanApi {
    /**
     * posisi defaults to OPEN; Retrofit omits the header when authorization is null.
     */
    @GET("api/penjualan/transaksi-room-status")
    suspend fun getRoomStatus(
        @Header("Authorization") authorization: String? = null,
        @Query("lokasi") lokasi: String,
        @Query("posisi") posisi: String = "OPEN"
    ): Response<TransaksiPenjualanListResponse>

    /**
     * Both parameters go in the query string, so this POST sends no body.
     */
    @POST("api/penjualan/open-transaction")
    suspend fun openTransaction(
        @Header("Authorization") authorization: String? = null,
        @Query("id_room") idRoom: Long,
        @Query("lokasi") lokasi: String
    ): Response<OpenTransactionResponse>
}
