package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord
import kotlinx.coroutines.launch

private fun loadStatus(
    scope: kotlinx.coroutines.CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String>,
    therapists: MutableState<List<StatusTherapistRecord>>
) {
    scope.launch {
        setLoading(loading, true)
        // Clears any earlier message so a stale error is not shown with the new result.
        setMessage(message, null)
        try {
            val response = ApiClient.statusTherapistApi.getStatusTherapists("Bearer $accessToken")
            val body = response.body()

            // Success needs a 2xx code, a parsed body and body.success all true. Otherwise the
            // server message, if any, is shown with the status code.
            if (response.isSuccessful && body != null && body.success) {
                // A missing data list counts as empty, and results are ordered by id_therapist.
                setTherapists(therapists, (body.data ?: emptyList()).sortedBy { it.id_therapist })
            } else {
                setMessage(
                    message,
                    friendlyHttpError("Mengambil Status Therapist", response.code(), body?.message)
                )
            }
        } catch (e: Exception) {
            setMessage(
                message,
                friendlyExceptionError("mengambil Status Therapist", e)
            )
        } finally {
            // Runs after success, failure and exception alike, so loading is always reset.
            setLoading(loading, false)
        }
    }
}

private fun executeAction(
    scope: kotlinx.coroutines.CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String>,
    therapists: MutableState<List<StatusTherapistRecord>>,
    pendingAction: MutableState<PendingStatusAction?>,
    action: PendingStatusAction
) {
    scope.launch {
        setLoading(loading, true)
        setMessage(message, null)
        try {
            val token = "Bearer $accessToken"
            val response = when (action.type) {
                StatusAction.ABSEN -> ApiClient.statusTherapistApi.absen(token, action.id)
                StatusAction.READY -> ApiClient.statusTherapistApi.ready(token, action.id)
                StatusAction.ISTIRAHAT -> ApiClient.statusTherapistApi.istirahat(token, action.id)
                StatusAction.OFF -> ApiClient.statusTherapistApi.off(token, action.id)
            }
            val body = response.body()

            if (response.isSuccessful && body != null && body.success) {
                // absen yang berhasil membuat therapist berstatus READY
                val newStatus = when (action.type) {
                    StatusAction.ABSEN -> "READY"
                    StatusAction.READY -> "READY"
                    StatusAction.ISTIRAHAT -> "ISTIRAHAT"
                    StatusAction.OFF -> "OFF"
                }

                // update list lokal
                val updated = getTherapists(therapists).map {
                    // Only the record whose id matches is replaced with a copy carrying the new
                    // status. The others stay as they are, and the list is not fetched again.
                    if (it.id_therapist == action.id) it.copy(status = newStatus) else it
                }
                setTherapists(therapists, updated)
                // The pending action is cleared only after a confirmed success, so it stays set
                // after an HTTP or network failure.
                setPendingAction(pendingAction, null)
            } else {
                setMessage(
                    message,
                    friendlyHttpError(
                        "Mengubah status Therapist " + action.name,
                        response.code(),
                        body?.message
                    )
                )
            }
        } catch (e: Exception) {
            setMessage(
                message,
                friendlyExceptionError("mengubah status Therapist ${action.name}", e)
            )
        } finally {
            setLoading(loading, false)
        }
    }
}
