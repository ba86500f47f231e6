/*
 * Copies a URI's content into a temporary file; a blank extension such as "" or " " becomes jpg
 * for images and mp4 otherwise, while "png" passes through unchanged.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.net.Uri
import java.io.File

internal suspend fun copyToTempFile(
    context: Context,
    uri: Uri,
    extension: String,
    isImage: Boolean
): File = copyUriToTempFile(context, uri, extension.ifBlank { if (isImage) "jpg" else "mp4" })
