/*
 * Returns a URI's byte size by delegating to querySize.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.net.Uri

internal suspend fun queryUriSize(context: Context, uri: Uri): Long = querySize(context, uri)
