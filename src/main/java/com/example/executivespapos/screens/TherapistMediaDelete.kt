/*
 * Deletes the checked media of one therapist on the server. On success it clears the selection and
 * that therapist's thumbnail cache, shows the server message and reloads the media list. On any
 * failure it puts a friendly message into message. Loading is raised for the call and lowered in
 * finally on every path.
 */
package com.example.executivespapos.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord
import com.example.executivespapos.network.therapistprofile.DeleteMediaRequest
import com.example.executivespapos.network.therapistprofile.TherapistProfileMedia

import kotlinx.coroutines.CoroutineScope

internal suspend fun deleteTherapistMedia(
    accessToken: String,
    therapist: StatusTherapistRecord,
    context: Context,
    loading: MutableState<Boolean>,
    checked: MutableState<Set<String>>,
    message: MutableState<String?>,
    scope: CoroutineScope,
    media: MutableState<List<TherapistProfileMedia>>,
) {
    loading.value = true
    try {
        // The selected media IDs are sent as a list in the request body, with the access token as
        // a bearer authorization header.
        val response = ApiClient.therapistProfileApi.deleteMedia(
            "Bearer ${accessToken}",
            therapist.id_therapist,
            DeleteMediaRequest(checked.value.toList()),
        )
        val body = response.body()
        // A 2xx response still counts as a failure when the body is missing or its success flag is
        // false.
        if (!response.isSuccessful || body == null || !body.success) {
            val code = response.code()
            // The body's message is preferred; without one, the raw error body text is handed to
            // extractServerMessage.
            val serverMessage = body?.message ?: extractServerMessage(response.errorBody()?.string())
            message.value = friendlyHttpError("Menghapus media profil", code, serverMessage)
            return
        }

        // The selection is emptied only after a confirmed delete, so a failed request keeps the
        // chosen IDs.
        checked.value = emptySet()
        MediaThumbnailCache.clearForTherapist(context, therapist.id_therapist)
        message.value = body.message
        loadTherapistMedia(
            scope = scope,
            accessToken = accessToken,
            therapist = therapist,
            loading = loading,
            media = media,
            checked = checked,
            message = message,
        )
    } catch (throwable: Exception) {
        message.value = friendlyExceptionError("menghapus media profil", throwable)
    } finally {
        loading.value = false
    }
}
