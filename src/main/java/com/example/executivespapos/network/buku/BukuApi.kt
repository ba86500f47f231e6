/*
 * Declares Retrofit suspend endpoints for listing, creating, updating and deleting records under
 * api/buku. Each takes an optional Authorization header and returns the raw Response, so callers
 * must check the status code and a possibly null body themselves.
 */
package com.example.executivespapos.network.buku

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface BukuApi {
    /**
     * When the authorization value is null, Retrofit leaves the header off the request.
     */
    @GET("api/buku")
    suspend fun getBooks(
        @Header("Authorization") authorization: String? = null
    ): Response<BukuListResponse>

    @POST("api/buku")
    suspend fun createBook(
        @Header("Authorization") authorization: String? = null,
        @Body request: BukuCreateRequest
    ): Response<BukuSingleResponse>

    @PUT("api/buku/{id_buku}")
    suspend fun updateBook(
        @Header("Authorization") authorization: String? = null,
        @Path("id_buku") idBuku: Long,
        @Body request: BukuCreateRequest
    ): Response<BukuSingleResponse>

    /**
     * This uses the same verb and path as updateBook; only the body differs, sending just a
     * status.
     */
    @PUT("api/buku/{id_buku}")
    suspend fun updateBookStatus(
        @Header("Authorization") authorization: String? = null,
        @Path("id_buku") idBuku: Long,
        @Body request: BukuStatusRequest
    ): Response<BukuSingleResponse>

    @DELETE("api/buku/{id_buku}")
    suspend fun deleteBook(
        @Header("Authorization") authorization: String? = null,
        @Path("id_buku") idBuku: Long
    ): Response<BukuSingleResponse>
}
