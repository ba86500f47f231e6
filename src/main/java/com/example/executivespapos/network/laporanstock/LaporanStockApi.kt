/*
 * Declares the Retrofit call that fetches the stock report for a date range, covering all products
 * or one chosen product.
 */
package com.example.executivespapos.network.laporanstock

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface LaporanStockApi {
    /**
     * A null idProduct is dropped from the query string by Retrofit, so no product filter is sent.
     */
    @GET("api/laporan-stock")
    suspend fun getReport(
        @Header("Authorization") authorization: String,
        @Query("tanggal_mulai") tanggalMulai: String,
        @Query("tanggal_akhir") tanggalAkhir: String,
        @Query("semua_product") semuaProduct: Boolean,
        @Query("id_product") idProduct: Long? = null
    ): Response<LaporanStockResponse>
}
