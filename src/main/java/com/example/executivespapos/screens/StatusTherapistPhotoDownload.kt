/*
 * Downloads a therapist's photo with a bearer token and decodes it; runCatching turns any thrown
 * error into null.
 */
package com.example.executivespapos.screens

import android.graphics.Bitmap
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord
import com.example.executivespapos.ui.components.decodeTherapistThumbnail

private suspend fun downloadStatusTherapistPhoto(
    accessToken: String,
    therapist: StatusTherapistRecord
): Bitmap? = runCatching {
    val response = ApiClient.statusTherapistApi.downloadPhoto(
        "Bearer $accessToken",
        therapist.id_therapist
    )
    // Non-success responses give null without decoding.
    if (!response.isSuccessful) return@runCatching null
    // use closes the stream once decoding ends.
    response.body()?.byteStream()?.use { stream ->
        decodeTherapistThumbnail(stream)
    }
}.getOrNull()
