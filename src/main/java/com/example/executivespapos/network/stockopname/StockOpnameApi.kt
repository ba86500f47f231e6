/*
 * Retrofit suspend calls that fetch and post stock-opname data on one path, split only by GET and
 * POST.
 */
package com.example.executivespapos.network.stockopname

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface StockOpnameApi {

    @GET("api/stock-opname")
    suspend fun getStockOpname(
        @Header("Authorization") authorization: String? = null
    ): Response<StockOpnameListResponse>

    @POST("api/stock-opname")
    suspend fun saveStockOpname(
        @Header("Authorization") authorization: String? = null,
        @Body request: StockOpnameSaveRequest
    ): Response<StockOpnameSaveResponse>
}
