/*
 * Fetches a sales report using the bearer token and the date range and type held in Compose state,
 * then either publishes the data to displayReport or builds a user-facing message in error. Each
 * failure path calls reportError: an unsuccessful response, a body with null groups, or a thrown
 * exception. When reportError returns false, the message gets an extra note. The finally block
 * clears loading on every exit, including the early return.
 */
package com.example.executivespapos.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.laporan.LaporanPenjualanData

/**
 * Loads the sales report for the selected period and type; failures are shown in [error]
 * and recorded through reportError.
 */
internal suspend fun loadLaporanPenjualan(
    accessToken: String?,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    tanggalMulai: MutableState<String>,
    tanggalAkhir: MutableState<String>,
    selectedType: MutableState<String>,
    context: Context,
    displayReport: MutableState<LaporanPenjualanData?>
) {
    loading.value = true
    // The previous error is cleared before the request, so an old message is not shown alongside
    // the new attempt.
    error.value = null
    try {
        val response = ApiClient.laporanPenjualanApi.getReport(
            "Bearer $accessToken",
            tanggalMulai.value,
            tanggalAkhir.value,
            selectedType.value
        )
        // Success needs an HTTP 2xx, a body whose success flag is true and non-null data; any
        // other combination falls through to the else branch.
        if (response.isSuccessful && response.body()?.success == true && response.body()?.data != null) {
            // The non-null assertions rely on the null checks in the condition above.
            val data = response.body()!!.data!!
            // Data without groups counts as a render failure, and displayReport keeps whatever
            // value it held before.
            if (data.groups == null) {
                val errorMessage = "Gagal menampilkan laporan ${titleFor(selectedType.value)}. Response server tidak memiliki data groups."
                val reported = reportError(
                    accessToken = accessToken,
                    context = context,
                    tanggalMulai = tanggalMulai,
                    tanggalAkhir = tanggalAkhir,
                    selectedType = selectedType,
                    action = "RENDER_DATA",
                    errorMessage = errorMessage,
                    detail = "Field data.groups bernilai null pada response laporan.",
                    httpCode = response.code(),
                    responseBody = response.body()?.toString()
                )
                // A false result from reportError means the log write failed, so the user is told
                // the detail was not stored.
                error.value =
                    if (reported) errorMessage else "$errorMessage\n\nCatatan: detail error gagal disimpan ke database error_log."
                // Returning here skips the displayReport assignment, while finally still resets
                // loading.
                return
            }
            displayReport.value = data
        } else {
            // The error body is read once into a string, and that same string is passed as both
            // detail and responseBody.
            val errorBody = response.errorBody()?.string()
            // The server's own message wins; otherwise a generic text carries the status, for
            // example "(HTTP 500)". extractReportErrorMessage then gets both the raw error body
            // and this fallback.
            val fallbackMessage = response.body()?.message
                ?: "Gagal mengambil laporan ${titleFor(selectedType.value)} (HTTP ${response.code()})."
            val errorMessage = extractReportErrorMessage(errorBody, fallbackMessage)
            val reported = reportError(
                accessToken = accessToken,
                context = context,
                tanggalMulai = tanggalMulai,
                tanggalAkhir = tanggalAkhir,
                selectedType = selectedType,
                action = "LOAD_DATA",
                errorMessage = errorMessage,
                detail = errorBody,
                httpCode = response.code(),
                responseBody = errorBody
            )
            error.value =
                if (reported) errorMessage else "$errorMessage\n\nCatatan: detail error gagal disimpan ke database error_log."
        }
    } catch (exception: Exception) {
        // A null or blank exception message falls back to the exception's simple class name.
        val detail = exception.message?.takeIf { it.isNotBlank() } ?: exception.javaClass.simpleName
        val errorMessage = "Gagal mengambil laporan ${titleFor(selectedType.value)}.\nDetail: $detail"
        val reported = reportError(
            accessToken = accessToken,
            context = context,
            tanggalMulai = tanggalMulai,
            tanggalAkhir = tanggalAkhir,
            selectedType = selectedType,
            action = "LOAD_DATA",
            errorMessage = errorMessage,
            exception = exception
        )
        error.value =
            if (reported) errorMessage else "$errorMessage\n\nCatatan: detail error gagal disimpan ke database error_log."
    } finally {
        loading.value = false
    }
}
