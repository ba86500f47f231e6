/*
 * Fetches the account report for the chosen date range, status and mode, and writes the outcome to
 * Compose state. It turns on the loading flag and clears any old error. It then calls the report
 * API and puts either the returned data in preview or a message in error. It must be called from a
 * coroutine.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.laporanaccount.LaporanAccountData

suspend fun loadLaporanAccountPreview(
    loading: androidx.compose.runtime.MutableState<Boolean>,
    error: androidx.compose.runtime.MutableState<String?>,
    accessToken: String,
    tanggalMulai: androidx.compose.runtime.MutableState<String>,
    tanggalAkhir: androidx.compose.runtime.MutableState<String>,
    status: androidx.compose.runtime.MutableState<String>,
    mode: androidx.compose.runtime.MutableState<String>,
    selectedAccountId: androidx.compose.runtime.MutableState<Long?>,
    preview: androidx.compose.runtime.MutableState<LaporanAccountData?>,
) {
    loading.value = true
    error.value = null
    // runCatching turns an exception thrown by the request into a failure handled below, instead
    // of passing it to the caller.
    val result = runCatching {
        // The account id is sent only in ACCOUNT mode; every other mode sends null.
        ApiClient.laporanAccountApi.getReport(
            "Bearer $accessToken",
            tanggalMulai.value,
            tanggalAkhir.value,
            status.value,
            mode.value,
            if (mode.value == "ACCOUNT") selectedAccountId.value else null,
        )
    }
    loading.value = false
    result.onSuccess { response ->
        if (response.isSuccessful && response.body()?.success == true && response.body()?.data != null) {
            preview.value = response.body()!!.data
        } else {
            // Message order is the body's message, then the raw error body, then a fixed fallback;
            // preview keeps its previous value.
            error.value = response.body()?.message ?: response.errorBody()?.string() ?: "Gagal mengambil Laporan Account."
        }
    }
    result.onFailure { e ->
        error.value = e.message ?: "Gagal mengambil Laporan Account."
    }
}
