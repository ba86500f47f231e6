/*
 * Refreshes a therapist's media list: it drops that therapist's cached thumbnails, then runs the
 * shared media load with the caller's scope, token and the state holders for loading flag, media
 * list, selection and message.
 */
package com.example.executivespapos.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord
import com.example.executivespapos.network.therapistprofile.TherapistProfileMedia
import kotlinx.coroutines.CoroutineScope

internal suspend fun clearAndLoadMedia(
    context: Context,
    therapist: StatusTherapistRecord,
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    media: MutableState<List<TherapistProfileMedia>>,
    checked: MutableState<Set<String>>,
    message: MutableState<String?>
) {
    // The cache is cleared before the load begins, so nothing cached earlier for this therapist
    // stays in the cache when the new list arrives.
    MediaThumbnailCache.clearForTherapist(context, therapist.id_therapist)
    loadTherapistMedia(scope, accessToken, therapist, loading, media, checked, message)
}
