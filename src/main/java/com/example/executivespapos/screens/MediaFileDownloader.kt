/*
 * Downloads a therapist's media item with a Bearer token and writes its bytes into the app cache
 * directory. It returns that file, or null when the response is unsuccessful or any
 * non-cancellation error occurs.
 */
package com.example.executivespapos.screens

import android.content.Context
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.therapistprofile.TherapistProfileMedia
import java.io.File
import kotlinx.coroutines.CancellationException

internal suspend fun downloadMediaFile(
    accessToken: String,
    therapistId: Long,
    media: TherapistProfileMedia,
    context: Context
): File? {
    return try {
        val response = ApiClient.therapistProfileApi.downloadMedia(
            "Bearer $accessToken",
            therapistId,
            media.id
        )
        if (!response.isSuccessful) {
            null
        } else {
            // The name depends only on the media id, so downloading the same item again overwrites
            // the earlier copy.
            val temp = File(context.cacheDir, "profile-${media.id}")
            response.body()?.byteStream()?.use { input ->
                temp.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            temp
        }
    } catch (e: CancellationException) {
        // Cancellation is passed on, not turned into null.
        throw e
    } catch (e: Throwable) {
        null
    }
}
