/*
 * Returns the resolver's MIME type for the URI, lowercased with Locale.ROOT, or empty when
 * unknown.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.net.Uri

import java.util.Locale

fun detectMime(context: Context, uri: Uri): String {
    return context.contentResolver.getType(uri).orEmpty().lowercase(Locale.ROOT)
}
