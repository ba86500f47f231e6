/*
 * Retrofit call that fetches the book report for a date range, status and mode, with an
 * Authorization header supplied by the caller.
 */
package com.example.executivespapos.network.laporanbuku

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface LaporanBukuApi {

    @GET("api/laporan-buku")
    suspend fun getReport(
        @Header("Authorization") authorization: String,
        @Query("tanggal_mulai") tanggalMulai: String,
        @Query("tanggal_akhir") tanggalAkhir: String,
        @Query("status") status: String,
        @Query("mode") mode: String,
        @Query("id_buku") idBuku: Long? = null
    ): Response<LaporanBukuResponse>
}
