/*
 * Makes the same report request as the preview loader, but on success passes the data to
 * launchAccountSystemPrint instead of storing it. Loading is on only for the request, and errors
 * follow the same message order.
 */
package com.example.executivespapos.screens

import android.content.Context

import com.example.executivespapos.network.ApiClient

suspend fun printLaporanAccount(
    loading: androidx.compose.runtime.MutableState<Boolean>,
    error: androidx.compose.runtime.MutableState<String?>,
    accessToken: String,
    tanggalMulai: androidx.compose.runtime.MutableState<String>,
    tanggalAkhir: androidx.compose.runtime.MutableState<String>,
    status: androidx.compose.runtime.MutableState<String>,
    mode: androidx.compose.runtime.MutableState<String>,
    selectedAccountId: androidx.compose.runtime.MutableState<Long?>,
    context: Context,
) {
    loading.value = true
    error.value = null
    val result = runCatching {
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
        val data = response.body()?.data
        if (response.isSuccessful && response.body()?.success == true && data != null) {
            // A null return from launchAccountSystemPrint is treated as a failure to open the
            // print preview.
            if (launchAccountSystemPrint(context, data) == null) {
                error.value = "Gagal membuka Android System Print Preview."
            }
        } else {
            error.value = response.body()?.message ?: response.errorBody()?.string() ?: "Gagal mengambil Laporan Account."
        }
    }
    result.onFailure { e ->
        error.value = e.message ?: "Gagal mengambil Laporan Account."
    }
}
