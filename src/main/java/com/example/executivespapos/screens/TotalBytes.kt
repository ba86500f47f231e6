/*
 * Returns querySize's byte count for the URI unchanged.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.net.Uri

fun totalBytes(context: Context, uri: Uri): Long {
    return querySize(context, uri)
}
