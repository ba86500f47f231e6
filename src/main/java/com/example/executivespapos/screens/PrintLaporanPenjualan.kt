/*
 * Fetches a sales report for the selected date range and report type, then opens the Android
 * system print preview for it. Progress and the user-facing error text are exposed to Compose
 * through the passed MutableState holders. Each failure path builds a message, logs it through
 * reportError, and adds a note to the message when that log was not saved.
 */
package com.example.executivespapos.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.executivespapos.network.ApiClient

internal suspend fun printLaporanPenjualan(
    accessToken: String,
    context: Context,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    tanggalMulai: MutableState<String>,
    tanggalAkhir: MutableState<String>,
    selectedType: MutableState<String>
) {
    loading.value = true
    // Clears the previous attempt's error so only this run's outcome is shown.
    error.value = null

    try {
        val response = ApiClient.laporanPenjualanApi.getReport(
            authorization = "Bearer $accessToken",
            tanggalMulai = tanggalMulai.value,
            tanggalAkhir = tanggalAkhir.value,
            reportType = selectedType.value
        )

        val body = response.body()

        // A non-2xx status, a missing body, success=false or null data all take the same
        // load-failure path.
        if (!response.isSuccessful || body == null || !body.success || body.data == null) {
            // The error body is read once into a string and reused for both detail and
            // responseBody, since an OkHttp body stream can only be consumed once.
            val rawErrorBody = response.errorBody()?.string()
            // A message from the server takes priority; otherwise the fallback embeds the status
            // code, e.g. "(HTTP 500)".
            val serverMessage = body?.message
                ?: "Gagal mengambil laporan ${titleFor(selectedType.value)} (HTTP ${response.code()})."
            val message = extractReportErrorMessage(rawErrorBody, serverMessage)

            val logSaved = reportError(
                accessToken = accessToken,
                context = context,
                tanggalMulai = tanggalMulai,
                tanggalAkhir = tanggalAkhir,
                selectedType = selectedType,
                action = "LOAD_DATA",
                errorMessage = message,
                detail = rawErrorBody,
                httpCode = response.code(),
                responseBody = rawErrorBody
            )

            error.value = if (logSaved) {
                message
            } else {
                "$message\n\nCatatan: detail error gagal disimpan ke database error_log."
            }
            // Returning here still runs the finally block, so loading is reset.
            return
        }

        // The check above has already returned when data is null, so the assertion holds at this
        // point.
        val reportData = body.data!!

        // A report without groups cannot be rendered; log it as a render failure.
        if (reportData.groups == null) {
            val message = "Gagal menampilkan laporan ${titleFor(selectedType.value)}. " +
                "Response server tidak memiliki data groups."

            val logSaved = reportError(
                accessToken = accessToken,
                context = context,
                tanggalMulai = tanggalMulai,
                tanggalAkhir = tanggalAkhir,
                selectedType = selectedType,
                action = "RENDER_DATA",
                errorMessage = message,
                detail = "Field data.groups bernilai null pada response laporan.",
                httpCode = response.code(),
                responseBody = response.body()?.toString()
            )

            error.value = if (logSaved) {
                message
            } else {
                "$message\n\nCatatan: detail error gagal disimpan ke database error_log."
            }
            return
        }

        // A null result from launchReportSystemPrint means the preview could not be opened; unlike
        // the other failures, this one is not passed to reportError.
        if (launchReportSystemPrint(context, reportData) == null) {
            error.value = "Gagal membuka Android System Print Preview."
        }
    } catch (e: Exception) {
        // Falls back to the exception's simple class name when its message is null or blank.
        val detail = e.message?.takeIf { it.isNotBlank() } ?: e::class.java.simpleName
        val message = "Gagal mengambil laporan ${titleFor(selectedType.value)}.\nDetail: $detail"

        val logSaved = reportError(
            accessToken = accessToken,
            context = context,
            tanggalMulai = tanggalMulai,
            tanggalAkhir = tanggalAkhir,
            selectedType = selectedType,
            action = "LOAD_DATA",
            errorMessage = message,
            detail = null,
            exception = e
        )

        error.value = if (logSaved) {
            message
        } else {
            "$message\n\nCatatan: detail error gagal disimpan ke database error_log."
        }
    } finally {
        // Runs on every path, including the early returns and caught exceptions, so the loading
        // indicator is always cleared.
        loading.value = false
    }
}
