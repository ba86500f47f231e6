/*
 * Requests the same stock report as the load path. Instead of storing the data, it passes the
 * data, the selected month and the company name to launchStockSystemPrint to open the system print
 * preview. loading and error follow the same set, clear and reset order as the load path.
 */
package com.example.executivespapos.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.executivespapos.network.ApiClient

internal suspend fun printLaporanStock(
    accessToken: String,
    start: String,
    end: String,
    context: Context,
    companyName: String,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    semuaProduct: MutableState<Boolean>,
    selectedProductId: MutableState<Long?>,
    selectedMonth: MutableState<String>
) {
    loading.value = true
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
        if (response.isSuccessful && body != null && body.success && data != null) {
            val printed = launchStockSystemPrint(context, data, selectedMonth.value, companyName)
            // A null result is treated as failing to open the print preview; any other returned
            // value is not used.
            if (printed == null) {
                error.value = "Gagal membuka Android System Print Preview."
            }
        } else {
            // Same fallback chain as the load path: API message, then raw error body, then a
            // generic text with the HTTP code.
            error.value = body?.message
                ?: response.errorBody()?.string()
                ?: "Gagal mengambil laporan stock (HTTP ${response.code()})."
        }
    } catch (e: Exception) {
        // Exceptions from the request and from launching the print both land here, so the message
        // reports a printing failure.
        error.value = "Gagal mencetak laporan stock. ${e.message ?: e.javaClass.simpleName}"
    } finally {
        loading.value = false
    }
}
