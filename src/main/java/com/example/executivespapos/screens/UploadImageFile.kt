/*
 * Prepares an image URI for upload by delegating to prepareImageForUpload.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.net.Uri
import java.io.File

internal suspend fun uploadImageFile(context: Context, uri: Uri): File = prepareImageForUpload(context, uri)
