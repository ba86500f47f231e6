/*
 * Declares the Retrofit endpoints for the sales report. One GET fetches a report for a date range
 * and report type, and one POST sends an error log. Both return the raw Response, so callers must
 * check the status and body themselves.
 */
package com.example.executivespapos.network.laporan

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface LaporanPenjualanApi {
    /**
     * The Authorization value is sent exactly as passed, so the caller supplies any scheme prefix.
     */
    @GET("api/laporan-penjualan")
    suspend fun getReport(
        @Header("Authorization") authorization: String,
        @Query("tanggal_mulai") tanggalMulai: String,
        @Query("tanggal_akhir") tanggalAkhir: String,
        @Query("report_type") reportType: String,
    ): Response<LaporanPenjualanResponse>

    /**
     * The request object is serialized as the body, and its null fields may be left out.
     */
    @POST("api/laporan-penjualan/error-log")
    suspend fun logAndroidError(
        @Header("Authorization") authorization: String,
        @Body request: LaporanErrorLogRequest,
    ): Response<LaporanErrorLogResponse>
}
