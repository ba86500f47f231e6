/*
 * Fetches the paket list and the product list at the same time with one bearer token, and returns
 * both Retrofit responses as a pair with paket first.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.paket.PaketListResponse
import com.example.executivespapos.network.product.ProductListResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import retrofit2.Response

// Helper: load paket & product in parallel
internal suspend fun CoroutineScope.loadPaketAndProduct(
    accessToken: String
): Pair<Response<PaketListResponse>, Response<ProductListResponse>> = coroutineScope {
    // Both requests start before either is awaited, so the wait lasts about as long as the slower
    // request, not both combined.
    val paketDeferred = async { ApiClient.paketApi.getPakets("Bearer $accessToken") }
    val productDeferred = async { ApiClient.productApi.getProducts("Bearer $accessToken") }
    // If either call throws, coroutineScope cancels the other request and rethrows. Error statuses
    // stay inside the responses for the caller to check.
    paketDeferred.await() to productDeferred.await()
}
