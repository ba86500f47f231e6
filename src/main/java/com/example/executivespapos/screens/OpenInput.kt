/*
 * Reads from tempFile when one is given, otherwise opens the URI through the content resolver,
 * which can return null.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.net.Uri

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

fun openInput(tempFile: File?, context: Context, uri: Uri): InputStream? {
    return tempFile?.let(::FileInputStream)
        ?: context.contentResolver.openInputStream(uri)
}
