/*
 * Produces a display-ready thumbnail for a therapist profile media item, checking a persistent
 * cache keyed by therapist id, media id and signature before any network call. On a miss, images
 * are downloaded and decoded directly, while videos try a server thumbnail first and fall back to
 * a frame taken from the full video. The bitmap is then passed through fitBitmapToPortraitCanvas,
 * and that fitted result is what gets cached.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.therapistprofile.TherapistProfileMedia
import java.io.File
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun loadMediaThumbnail(
    context: Context,
    therapistId: Long,
    media: TherapistProfileMedia,
    signature: String,
    accessToken: String
): Bitmap? {
    // A cache hit returns at once, so no request is made and the fitting step is not repeated.
    MediaThumbnailCache.getPersistent(
        context,
        therapistId,
        media.id,
        signature
    )?.let { return it }

    // Any failure while fetching is treated as "no thumbnail".
    return runCatching {
        // Only a non-null fetched bitmap is fitted and cached, so a failed fetch stores nothing
        // and the next call tries the network again.
        fetchThumbnail(
            context = context,
            therapistId = therapistId,
            media = media,
            accessToken = accessToken
        )
    }.getOrNull()?.let { raw ->
        fitBitmapToPortraitCanvas(raw)
    }?.also { prepared ->
        MediaThumbnailCache.putPersistent(
            context,
            therapistId,
            media.id,
            signature,
            prepared
        )
    }
}

private suspend fun fetchThumbnail(
    context: Context,
    therapistId: Long,
    media: TherapistProfileMedia,
    accessToken: String
): Bitmap? {
    val api = ApiClient.therapistProfileApi
    val bearer = "Bearer $accessToken"

    // Only the exact type string "video" takes the thumbnail-then-frame path; any other type is
    // decoded as an image.
    return if (media.type == "video") {
        val thumbnailResponse = api.downloadThumbnail(
            bearer,
            therapistId,
            media.id
        )
        // Fall back to extracting a frame from the full video when no thumbnail is available.
        decodeResponse(thumbnailResponse)
            ?: extractVideoFrame(
                context = context,
                response = api.downloadMedia(
                    bearer,
                    therapistId,
                    media.id
                )
            )
    } else {
        decodeResponse(
            api.downloadMedia(
                bearer,
                therapistId,
                media.id
            )
        )
    }
}

private fun extractVideoFrame(
    context: Context,
    response: Response<ResponseBody>
): Bitmap? {
    if (!response.isSuccessful) return null
    // The video is copied to a file in the cache directory because extractVideoThumbnail reads
    // from a File.
    val temp = File.createTempFile(
        "profile_thumb_video_",
        ".mp4",
        context.cacheDir
    )
    return try {
        response.body()?.byteStream()?.use { input ->
            temp.outputStream().use { output -> input.copyTo(output) }
        }
        extractVideoThumbnail(temp)
    } finally {
        // The temporary copy is deleted whether extraction returns or throws.
        temp.delete()
    }
}

private fun decodeResponse(response: Response<ResponseBody>): Bitmap? {
    if (!response.isSuccessful) return null
    return response.body()?.byteStream()?.use { input ->
        BitmapFactory.decodeStream(input)
    }
}
