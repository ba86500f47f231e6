/*
 * Saves a book transaction, creating it when nothing is being edited and otherwise updating the
 * edited record, then reloads the list. Failed responses and thrown exceptions both end up as text
 * in the shared message state and are never rethrown. On success the dialog closes and the edit
 * state clears before the reload, which is given the same book, date, message, loading and rows
 * states.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.buku.BukuRecord
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.transaksibuku.TransaksiBukuCreateRequest
import com.example.executivespapos.network.transaksibuku.TransaksiBukuRecord

import kotlinx.coroutines.CoroutineScope

internal suspend fun saveTransaksiBuku(
    accessToken: String,
    request: TransaksiBukuCreateRequest,
    editing: MutableState<TransaksiBukuRecord?>,
    showDialog: MutableState<Boolean>,
    scope: CoroutineScope,
    selectedBook: MutableState<BukuRecord?>,
    startDate: MutableState<String>,
    endDate: MutableState<String>,
    message: MutableState<String>,
    loading: MutableState<Boolean>,
    rows: MutableState<List<TransaksiBukuRecord>>
) {
    try {
        // A null editing value means a new record; otherwise its id_jurnal picks the record to
        // update.
        val response = if (editing.value == null) {
            ApiClient.transaksiBukuApi.create(
                authorization = "Bearer $accessToken",
                request = request
            )
        } else {
            ApiClient.transaksiBukuApi.update(
                authorization = "Bearer $accessToken",
                idJurnal = editing.value!!.id_jurnal,
                request = request
            )
        }

        // An HTTP success alone is not enough: the body's success flag must be true too, so a
        // missing body counts as a failure.
        if (!response.isSuccessful || response.body()?.success != true) {
            message.value = detailedHttpError(
                action = "menyimpan Transaksi Buku",
                code = response.code(),
                bodyMessage = response.body()?.message,
                errorBody = response.errorBody()?.string()
            )
            return
        }

        // Clearing editing here means the next save starts as a create unless a record is chosen
        // again.
        showDialog.value = false
        editing.value = null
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
        message.value = friendlyExceptionError("menyimpan Transaksi Buku", e)
    }
}
