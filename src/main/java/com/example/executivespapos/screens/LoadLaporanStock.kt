/*
 * Fetches a stock report for a date range and publishes the outcome through Compose state holders.
 * On success the report goes into report; otherwise an error message goes into error. loading is
 * set before the request and cleared afterwards.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.laporanstock.LaporanStockData

internal suspend fun loadLaporanStock(
    accessToken: String,
    start: String,
    end: String,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    semuaProduct: MutableState<Boolean>,
    selectedProductId: MutableState<Long?>,
    report: MutableState<LaporanStockData?>
) {
    loading.value = true
    // Clearing the previous error first means a stale message never sits beside a new result.
    error.value = null
    try {
        val response = ApiClient.laporanStockApi.getReport(
            "Bearer $accessToken",
            start,
            end,
            semuaProduct.value,
            selectedProductId.value
        )
        val body = response.body()
        val data = body?.data
        // All four checks must pass, so an HTTP success whose body reports success false or
        // carries no data still counts as a failure.
        if (response.isSuccessful && body != null && body.success && data != null) {
            report.value = data
        } else {
            // Falls back from the API's own message to the raw error body, then to a generic text
            // carrying the status code, e.g. HTTP 500.
            error.value = body?.message
                ?: response.errorBody()?.string()
                ?: "Gagal mengambil laporan stock (HTTP ${response.code()})."
        }
    } catch (e: Exception) {
        error.value = "Gagal mengambil laporan stock. ${e.message ?: e.javaClass.simpleName}"
    } finally {
        // Runs after success, failure or a thrown exception, so loading is cleared on each of
        // these paths.
        loading.value = false
    }
}
