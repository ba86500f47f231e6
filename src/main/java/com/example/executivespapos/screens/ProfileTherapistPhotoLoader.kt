package com.example.executivespapos.screens

import android.graphics.Bitmap

import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord
import com.example.executivespapos.ui.components.decodeTherapistThumbnail
import kotlinx.coroutines.CancellationException

/**
 * Returns null on any failure: non-2xx response, missing body, failed decode or thrown exception.
 * Cancellation is no failure: it is passed on.
 */
internal suspend fun loadTherapistPhoto(accessToken: String, therapist: StatusTherapistRecord): Bitmap? {
    try {
        val authorization = "Bearer ${accessToken}"
        val response = ApiClient.statusTherapistApi.downloadPhoto(
            authorization,
            therapist.id_therapist,
        )
        if (!response.isSuccessful) return null
        val body = response.body()?.byteStream()
        // use closes the stream after decoding, even if decoding throws.
        return body?.use { stream -> decodeTherapistThumbnail(stream) }
    } catch (e: CancellationException) {
        throw e
    } catch (throwable: Throwable) {
        return null
    }
}
