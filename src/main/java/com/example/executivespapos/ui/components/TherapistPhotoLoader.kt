package com.example.executivespapos.ui.components

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream

/**
 * Decodifica un stream a una miniatura pequeña en RAM, reduciendo por potencias
 * de dos mientras la imagen supere el doble del tamaño maximo pedido.
 */
fun decodeTherapistThumbnail(
    stream: InputStream,
    maxWidth: Int = 400,
    maxHeight: Int = 533
): Bitmap? {
    // The bytes are kept so the same data can be decoded twice: bounds first, then pixels.
    val originalBytes = stream.readBytes()
    if (originalBytes.isEmpty()) return null

    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeByteArray(originalBytes, 0, originalBytes.size, options)
    if (options.outWidth <= 0 || options.outHeight <= 0) return null

    var sampleSize = 1
    // Example: 1600x2400 against limits of 800x1066 gives a sampleSize of 4, about 400x600.
    while (options.outWidth / sampleSize > maxWidth * 2 || options.outHeight / sampleSize > maxHeight * 2) {
        sampleSize *= 2
    }

    val decodeOpts = BitmapFactory.Options().apply {
        inSampleSize = sampleSize
        // Two bytes per pixel, with no alpha.
        inPreferredConfig = Bitmap.Config.RGB_565
    }
    return BitmapFactory.decodeByteArray(originalBytes, 0, originalBytes.size, decodeOpts)
}
