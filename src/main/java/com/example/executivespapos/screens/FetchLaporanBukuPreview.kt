/*
 * Fetches a book report and stores it in Compose state for preview. It sets loading and clears
 * error, then calls the report API with the current filter values. Afterwards it fills either
 * preview or error.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.laporanbuku.LaporanBukuData

suspend fun fetchLaporanBukuPreview(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    accessToken: String,
    tanggalMulai: MutableState<String>,
    tanggalAkhir: MutableState<String>,
    status: MutableState<String>,
    mode: MutableState<String>,
    selectedBookId: MutableState<Long?>,
    preview: MutableState<LaporanBukuData?>
) {
    loading.value = true
    error.value = null

    // Exceptions from the call become a failure result, so loading is reset below in every case.
    val result = runCatching {
        ApiClient.laporanBukuApi.getReport(
            "Bearer $accessToken",
            tanggalMulai.value,
            tanggalAkhir.value,
            status.value,
            mode.value,
            if (mode.value == "BOOK") selectedBookId.value else null
        )
    }

    loading.value = false

    result.onSuccess { response ->
        val body = response.body()

        // On any other outcome, preview keeps its previous value.
        if (response.isSuccessful && body?.success == true && body.data != null) {
            preview.value = body.data
        } else {
            // The message comes from the server first, then the raw error body, then a fixed
            // fallback.
            error.value = body?.message
                ?: response.errorBody()?.string()
                ?: "Gagal mengambil Laporan Buku."
        }
    }.onFailure {
        error.value = it.message ?: "Gagal mengambil Laporan Buku."
    }
}
