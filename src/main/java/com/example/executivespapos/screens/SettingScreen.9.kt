package com.example.executivespapos.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import com.example.executivespapos.network.ApiClient
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

private const val CROP_MAX_ZOOM = 5f
private const val LOGO_MAX_DIMENSION_PX = 1200

private fun zoomIn(zoom: MutableState<Float>) {
    // Zoom grows in steps of 0.25 and stops at 5.
    zoom.value = (zoom.value + 0.25f).coerceAtMost(CROP_MAX_ZOOM)
}


private fun resetCrop(zoom: MutableState<Float>, offset: MutableState<Offset>) {
    zoom.value = 1f
    offset.value = Offset.Zero
}

@Composable
private fun SquareCropConfirmButton(
    onConfirm: (Bitmap) -> Unit,
    bitmap: Bitmap,
    zoom: MutableState<Float>,
    offset: MutableState<Offset>,
    previewSize: MutableState<IntSize>,
) {
    // Zoom, offset and preview size are read when the click happens, so the remembered lambda
    // always crops with the latest values.
    val onClick = remember(onConfirm, bitmap, zoom, offset) {
        {
            val (pw, ph) = previewSize.value
            val squareBitmap = createSquareCrop(
                source = bitmap,
                zoom = zoom.value,
                offset = offset.value,
                previewWidth = pw.toFloat(),
                previewHeight = ph.toFloat(),
            )
            onConfirm(squareBitmap)
        }
    }
    Button(onClick = onClick) { Text("OK") }
}

@Composable
private fun SquareCropDismissButton(onDismissRequest: () -> Unit) {
    TextButton(onClick = onDismissRequest) { Text("ยกเลิก") }
}

// Cuts a square of side min(width, height) / zoom, centered and shifted by the preview
// offset scaled to source pixels, clamped to stay inside the source bitmap.
private fun createSquareCrop(
    source: Bitmap,
    zoom: Float,
    offset: Offset,
    previewWidth: Float,
    previewHeight: Float,
): Bitmap {
    val sourceSize = minOf(source.width, source.height)
    val cropSize = (sourceSize / zoom).coerceAtLeast(1f)
    val maxX = (source.width - cropSize).coerceAtLeast(0f)
    val maxY = (source.height - cropSize).coerceAtLeast(0f)
    // The preview size is zero until it has been laid out, so the offset is ignored rather than
    // divided by zero.
    val sx = if (previewWidth > 0) offset.x / previewWidth * source.width else 0f
    val sy = if (previewHeight > 0) offset.y / previewHeight * source.height else 0f
    // Subtracting the offset moves the window opposite to the drag. For example, a 1000x800 source
    // at zoom 2 gives cropSize 400 and a centered left of 300. A 50px drag in a 500px-wide preview
    // gives sx 100, so left becomes 200.
    var left = (source.width - cropSize) / 2f - sx
    var top = (source.height - cropSize) / 2f - sy
    left = left.coerceIn(0f, maxX)
    top = top.coerceIn(0f, maxY)
    val intSize = cropSize.toInt()
    return Bitmap.createBitmap(
        source,
        left.toInt(),
        top.toInt(),
        intSize.coerceAtLeast(1),
        intSize.coerceAtLeast(1),
    )
}

private suspend fun downloadLogoBitmap(accessToken: String): Bitmap? =
    withContext(Dispatchers.IO) {
        // Network and decode exceptions become null. A non-2xx response is logged and also yields
        // null.
        runCatching {
            val response = ApiClient.settingApi.downloadLogo("Bearer $accessToken")
            if (!response.isSuccessful) {
                Log.e("SettingScreen", "Download logo HTTP ${response.code()}")
                return@withContext null
            }
            val body = response.body() ?: return@withContext null
            body.byteStream().use { BitmapFactory.decodeStream(it) }
        }.getOrNull()
    }

private fun bitmapToLogoMultipart(bitmap: Bitmap): MultipartBody.Part {
    val maxSide = maxOf(bitmap.width, bitmap.height)
    // For example, 3000x2000 gives a scale of 0.4, which uploads a 1200x800 image.
    val scale = if (maxSide > LOGO_MAX_DIMENSION_PX) {
        LOGO_MAX_DIMENSION_PX.toFloat() / maxSide
    } else {
        1f
    }
    val scaled = if (scale < 1f) {
        Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).toInt().coerceAtLeast(1),
            (bitmap.height * scale).toInt().coerceAtLeast(1),
            true,
        )
    } else {
        bitmap
    }

    val stream = ByteArrayOutputStream()
    scaled.compress(Bitmap.CompressFormat.PNG, 100, stream)
    // Only the scaled copy is recycled. Its pixels are already in the stream, and the caller's
    // bitmap stays usable.
    if (scaled !== bitmap) scaled.recycle()

    val body = stream.toByteArray().toRequestBody("image/png".toMediaType())
    return MultipartBody.Part.createFormData("logo", "logo.png", body)
}
