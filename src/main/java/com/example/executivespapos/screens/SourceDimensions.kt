/*
 * Measures the original URI, using readImageBounds for images and readVideoDisplayDimensions for
 * anything else, passing null for the file argument.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.net.Uri

import kotlin.Pair

fun sourceDimensions(isImage: Boolean, context: Context, uri: Uri): Pair<Int, Int> {
    return if (isImage) {
        readImageBounds(context, uri, null)
    } else {
        readVideoDisplayDimensions(context, uri, null)
    }
}
