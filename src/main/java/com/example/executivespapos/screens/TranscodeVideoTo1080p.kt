/*
 * STAND-IN for a video transcoder: no served package transcodes video here, and a MediaCodec
 * transcoder would outgrow its one caller. It does NOT scale the video to 1080p: it keeps the video
 * as it is, copied to a temporary file in the cache folder.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.net.Uri
import java.io.File

@Suppress("UNUSED_PARAMETER")
internal suspend fun transcodeVideoTo1080p(context: Context, uri: Uri, width: Int, height: Int): File =
    copyUriToTempFile(context, uri, "mp4")
