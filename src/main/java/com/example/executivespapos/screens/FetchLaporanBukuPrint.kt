/*
 * Fetches the same book report, but instead of storing it, it passes the data to
 * launchBukuSystemPrint to open the Android print preview. Loading and error state are handled as
 * in the preview fetch, and the book id is sent only when mode is BOOK.
 */
package com.example.executivespapos.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.ApiClient

suspend fun fetchLaporanBukuPrint(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    accessToken: String,
    tanggalMulai: MutableState<String>,
    tanggalAkhir: MutableState<String>,
    status: MutableState<String>,
    mode: MutableState<String>,
    selectedBookId: MutableState<Long?>,
    context: Context
) {
    loading.value = true
    error.value = null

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
        // A successful response that has no data also goes to the error branch.
        val preview = if (response.isSuccessful && body?.success == true) body.data else null

        if (preview != null) {
            val opened = launchBukuSystemPrint(context, preview)

            // A null return from launchBukuSystemPrint is treated as a failure to open the print
            // preview.
            if (opened == null) {
                error.value = "Gagal membuka Android System Print Preview."
            }
        } else {
            error.value = body?.message
                ?: response.errorBody()?.string()
                ?: "Gagal mengambil Laporan Buku."
        }
    }.onFailure {
        error.value = it.message ?: "Gagal mengambil Laporan Buku."
    }
}
