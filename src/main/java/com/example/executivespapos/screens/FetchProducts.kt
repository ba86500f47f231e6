/*
 * Requests the product list through the shared product API, sending the access token as a Bearer
 * authorization value and returning the Retrofit response unchanged.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.product.ProductListResponse

import retrofit2.Response

suspend fun fetchProducts(accessToken: String): Response<ProductListResponse> {
    return ApiClient.productApi.getProducts("Bearer $accessToken")
}
