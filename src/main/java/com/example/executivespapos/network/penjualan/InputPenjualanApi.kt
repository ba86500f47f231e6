/*
 * Declares suspending Retrofit endpoints: one GET loads input data for a room, and three POSTs
 * send a transaction, a print record and an error log. Each takes the Authorization header value
 * exactly as the caller passes it and returns a raw Response, so callers check status and body.
 */
package com.example.executivespapos.network.penjualan

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface InputPenjualanApi {
    /**
     * A null idPenjualan is left out of the query string, and posisi is sent as OPEN unless given.
     */
    @GET("api/penjualan/input-data")
    suspend fun getInputData(
        @Header("Authorization") authorization: String,
        @Query("id_room") idRoom: Long,
        @Query("id_penjualan") idPenjualan: Long? = null,
        @Query("posisi") posisi: String = "OPEN"
    ): Response<InputPenjualanResponse>

    @POST("api/penjualan/input-transaksi")
    suspend fun saveTransaction(
        @Header("Authorization") authorization: String,
        @Body request: SavePenjualanRequest
    ): Response<SavePenjualanResponse>

    @POST("api/penjualan/record-print")
    suspend fun recordPrint(
        @Header("Authorization") authorization: String,
        @Body request: RecordPenjualanCetakRequest
    ): Response<RecordPenjualanCetakResponse>

    @POST("api/penjualan/error-log")
    suspend fun logAndroidError(
        @Header("Authorization") authorization: String,
        @Body request: ErrorLogRequest
    ): Response<ErrorLogResponse>
}
