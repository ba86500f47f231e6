/*
 * Changes a book transaction's status in a coroutine launched on the given scope, so the caller
 * returns before the request ends. The new status string is sent for the row's id_jurnal. A failed
 * response or a body without a true success flag sets the message state, and success reloads the
 * list with the same shared states.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.buku.BukuRecord
import com.example.executivespapos.network.transaksibuku.TransaksiBukuRecord
import com.example.executivespapos.network.transaksibuku.TransaksiBukuStatusRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun updateTransaksiBukuStatus(
    accessToken: String,
    row: TransaksiBukuRecord,
    next: String,
    scope: CoroutineScope,
    selectedBook: MutableState<BukuRecord?>,
    startDate: MutableState<String>,
    endDate: MutableState<String>,
    message: MutableState<String>,
    loading: MutableState<Boolean>,
    rows: MutableState<List<TransaksiBukuRecord>>
) {
    // Results reach the caller only through the passed states, never through a return value.
    scope.launch {
        try {
            val response = ApiClient.transaksiBukuApi.updateStatus(
                authorization = "Bearer $accessToken",
                idJurnal = row.id_jurnal,
                request = TransaksiBukuStatusRequest(next)
            )
            // A missing body makes success null, which also counts as a failure.
            if (!response.isSuccessful || response.body()?.success != true) {
                message.value = detailedHttpError(
                    action = "mengubah status Transaksi Buku",
                    code = response.code(),
                    bodyMessage = response.body()?.message,
                    errorBody = response.errorBody()?.string()
                )
                // Leaving the coroutine here skips the reload, so the rows shown keep their
                // current statuses.
                return@launch
            }
            // The list is fetched again rather than the row being changed here.
            loadTransactions(
                scope = scope,
                accessToken = accessToken,
                selectedBook = selectedBook,
                startDate = startDate,
                endDate = endDate,
                message = message,
                loading = loading,
                rows = rows
            )
        } catch (e: Exception) {
            // A network failure shows as a message, like the load's, and the row keeps its old status.
            message.value = friendlyExceptionError("mengubah status Transaksi Buku", e)
        }
    }
}
