package com.example.executivespapos.screens

import android.content.Context

import java.io.File

import kotlin.Pair

// A temp copy, when present, is measured instead of the original source.
fun readDimensions(
    tempFile: File?,
    isImage: Boolean,
    context: Context,
    sourceDimensions: Pair<Int, Int>
): Pair<Int, Int> {
    return when {
        // Without a temp copy, the dimensions already read from the source are reused unchanged.
        tempFile == null -> sourceDimensions
        isImage -> readImageBoundsFromFile(tempFile)
        else -> readVideoDisplayDimensions(context, null, tempFile)
    }
}
