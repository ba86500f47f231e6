/*
 * Declares Retrofit suspend calls that list, create, update and delete products under api/product.
 * Each call returns a Retrofit Response, so callers must check the HTTP status and the body, which
 * may be null, rather than expect an exception on error codes. The Authorization header defaults
 * to null, and Retrofit leaves a null header out of the request. Update and delete put the product
 * id in the path, and update sends the same request type as create.
 */
package com.example.executivespapos.network.product

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ProductApi {

    // ================= GET ALL =================
    @GET("api/product")
    suspend fun getProducts(
        @Header("Authorization") authorization: String? = null
    ): Response<ProductListResponse>

    // ================= CREATE =================
    @POST("api/product")
    suspend fun createProduct(
        @Header("Authorization") authorization: String? = null,
        @Body request: ProductCreateRequest
    ): Response<ProductSingleResponse>

    // ================= UPDATE =================
    @PUT("api/product/{id_product}")
    suspend fun updateProduct(
        @Header("Authorization") authorization: String? = null,
        @Path("id_product") idProduct: Long,
        @Body request: ProductCreateRequest
    ): Response<ProductSingleResponse>

    // ================= DELETE =================
    @DELETE("api/product/{id_product}")
    suspend fun deleteProduct(
        @Header("Authorization") authorization: String? = null,
        @Path("id_product") idProduct: Long
    ): Response<ProductSingleResponse>
}
