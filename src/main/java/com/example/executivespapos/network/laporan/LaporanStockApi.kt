/*
 * Retrofit interface for the stock report endpoints, both suspending and sending an Authorization
 * header: getProducts returns the product list, and getReport returns a report for a date range.
 */
package com.example.executivespapos.network.laporan

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface LaporanStockApi {
    /**
     * Retrofit drops a null idProduct from the query string, so callers can pass just the dates
     * and the semuaProduct flag.
     */
    @GET("api/laporan-stock")
    suspend fun getReport(
        @Header("Authorization") authorization: String,
        @Query("tanggal_mulai") tanggalMulai: String,
        @Query("tanggal_akhir") tanggalAkhir: String,
        @Query("semua_product") semuaProduct: Boolean,
        @Query("id_product") idProduct: Long? = null
    ): Response<LaporanStockResponse>

    @GET("api/laporan-stock/products")
    suspend fun getProducts(
        @Header("Authorization") authorization: String
    ): Response<LaporanStockProductResponse>
}
