/*
 * Transcodes a video URI into a file via transcodeVideoTo1080p, passing the pair's first and
 * second values as separate arguments.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.net.Uri
import java.io.File

internal suspend fun transcodeVideo(
    context: Context,
    uri: Uri,
    sourceDimensions: Pair<Int, Int>
): File = transcodeVideoTo1080p(context, uri, sourceDimensions.first, sourceDimensions.second)
