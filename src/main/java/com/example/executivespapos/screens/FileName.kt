/*
 * Passes the URI to queryName and returns its nullable result unchanged.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.net.Uri

fun fileName(context: Context, uri: Uri): String? {
    return queryName(context, uri)
}
