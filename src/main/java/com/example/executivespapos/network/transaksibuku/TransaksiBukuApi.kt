/*
 * Declares the Retrofit endpoints for book transactions: listing one book's transactions within a
 * date range, creating, updating and changing status. Each call takes the Authorization value from
 * the caller and returns a Retrofit Response that the caller has to check.
 */
package com.example.executivespapos.network.transaksibuku

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TransaksiBukuApi {
    /**
     * The range bounds are sent as plain strings, so the caller must format them as the server
     * expects.
     */
    @GET("api/transaksi-buku")
    suspend fun getTransactions(
        @Header("Authorization") authorization: String,
        @Query("id_buku") idBuku: Long,
        @Query("tanggal_awal") tanggalAwal: String,
        @Query("tanggal_akhir") tanggalAkhir: String
    ): Response<TransaksiBukuResponse>

    @POST("api/transaksi-buku")
    suspend fun create(
        @Header("Authorization") authorization: String,
        @Body request: TransaksiBukuCreateRequest
    ): Response<TransaksiBukuSingleResponse>

    /**
     * Update reuses the create body, and the journal id goes in the path.
     */
    @PUT("api/transaksi-buku/{id_jurnal}")
    suspend fun update(
        @Header("Authorization") authorization: String,
        @Path("id_jurnal") idJurnal: Long,
        @Body request: TransaksiBukuCreateRequest
    ): Response<TransaksiBukuSingleResponse>

    @PATCH("api/transaksi-buku/{id_jurnal}/status")
    suspend fun updateStatus(
        @Header("Authorization") authorization: String,
        @Path("id_jurnal") idJurnal: Long,
        @Body request: TransaksiBukuStatusRequest
    ): Response<TransaksiBukuSingleResponse>
}
