/*
 * Declares a Retrofit suspend call that fetches the account report for a date range, status and
 * mode, sending the caller's Authorization value as given.
 */
package com.example.executivespapos.network.laporanaccount

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface LaporanAccountApi {
    @GET("api/laporan-account")
    suspend fun getReport(
        @Header("Authorization") authorization: String,
        @Query("tanggal_mulai") tanggalMulai: String,
        @Query("tanggal_akhir") tanggalAkhir: String,
        @Query("status") status: String,
        @Query("mode") mode: String,
        @Query("id_account") idAccount: Long? = null
    ): Response<LaporanAccountResponse>
}
