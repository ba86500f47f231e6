/*
 * Holds one shared Bitmap that put replaces and clear drops.
 */
package com.example.executivespapos.ui.components

import android.graphics.Bitmap

object LogoCache {
    /**
     * Writes are visible across threads.
     */
    @Volatile
    private var bitmap: Bitmap? = null

    fun get(): Bitmap? = bitmap

    fun put(value: Bitmap?) {
        bitmap = value
    }

    fun clear() {
        bitmap = null
    }
}
