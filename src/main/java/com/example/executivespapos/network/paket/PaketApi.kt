/*
 * Declares the Retrofit endpoints for packages under api/paket: list, fetch one, create, replace,
 * delete and change status. Every call is a suspend function returning the raw Response, so HTTP
 * error codes do not throw and callers must check isSuccessful and the body. Create and full
 * update both send PaketCreateRequest. All single-package calls, delete included, decode into
 * PaketSingleResponse.
 */
package com.example.executivespapos.network.paket

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Authorization defaults to null in every call, and Retrofit leaves a null header out of the
 * request.
 */
interface PaketApi {
    @GET("api/paket")
    suspend fun getPakets(
        @Header("Authorization") authorization: String? = null
    ): Response<PaketListResponse>

    @GET("api/paket/{id_paket}")
    suspend fun getPaket(
        @Header("Authorization") authorization: String? = null,
        @Path("id_paket") idPaket: Long
    ): Response<PaketSingleResponse>

    @POST("api/paket")
    suspend fun createPaket(
        @Header("Authorization") authorization: String? = null,
        @Body request: PaketCreateRequest
    ): Response<PaketSingleResponse>

    @PUT("api/paket/{id_paket}")
    suspend fun updatePaket(
        @Header("Authorization") authorization: String? = null,
        @Path("id_paket") idPaket: Long,
        @Body request: PaketCreateRequest
    ): Response<PaketSingleResponse>

    @DELETE("api/paket/{id_paket}")
    suspend fun deletePaket(
        @Header("Authorization") authorization: String? = null,
        @Path("id_paket") idPaket: Long
    ): Response<PaketSingleResponse>

    @PATCH("api/paket/{id_paket}")
    suspend fun updatePaketStatus(
        @Header("Authorization") authorization: String? = null,
        @Path("id_paket") idPaket: Long,
        @Body request: PaketStatusRequest
    ): Response<PaketSingleResponse>
}
