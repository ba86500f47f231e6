/*
 * Caches therapist media thumbnails in two tiers: an in-memory LRU of up to 48 bitmaps keyed by
 * "therapistId|mediaId", and JPEG files in the app's files directory. A stored bitmap is returned
 * only when its signature equals the requested one, so a changed signature behaves as a miss. Disk
 * reads refill memory, writes go to both tiers, and clearing a therapist empties both.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import com.example.executivespapos.ui.components.TherapistPhotoCache.sha256
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object MediaThumbnailCache {
    private const val MAX_ENTRIES = 48
    private const val CACHE_DIR = "therapist_media_thumbnail_cache"
    private const val JPEG_QUALITY = 88

    private data class Entry(
        val signature: String,
        val bitmap: Bitmap
    )

    // Access-ordered LRU map that drops the least recently used entry past MAX_ENTRIES
    private val cache = object : LinkedHashMap<String, Entry>(MAX_ENTRIES, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Entry>?): Boolean {
            return size > MAX_ENTRIES
        }
    }

    @Synchronized
    fun get(therapistId: Long, mediaId: String, signature: String): Bitmap? {
        // This lookup refreshes the entry's LRU position even when the signature then mismatches
        // and null is returned.
        val entry = cache["$therapistId|$mediaId"] ?: return null
        return if (entry.signature == signature) entry.bitmap else null
    }

    @Synchronized
    fun put(therapistId: Long, mediaId: String, signature: String, bitmap: Bitmap) {
        cache["$therapistId|$mediaId"] = Entry(signature = signature, bitmap = bitmap)
    }

    fun getPersistent(context: Context, therapistId: Long, mediaId: String, signature: String): Bitmap? {
        val file = cacheFile(context, therapistId, mediaId, signature)
        if (!file.exists()) return null
        // A decode exception or a null decode yields null instead of throwing; a successful decode
        // is also put in memory.
        return runCatching {
            BitmapFactory.decodeFile(file.absolutePath)?.also { bitmap ->
                put(therapistId, mediaId, signature, bitmap)
            }
        }.getOrNull()
    }

    fun putPersistent(
        context: Context,
        therapistId: Long,
        mediaId: String,
        signature: String,
        bitmap: Bitmap
    ) {
        put(therapistId, mediaId, signature, bitmap)
        // Write errors are swallowed, and the memory entry stored above stays even if the file
        // write fails.
        runCatching {
            val dir = File(context.applicationContext.filesDir, CACHE_DIR)
            if (!dir.exists()) dir.mkdirs()
            FileOutputStream(cacheFile(context, therapistId, mediaId, signature)).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
            }
        }
    }

    suspend fun clearForTherapist(context: Context, therapistId: Long) {
        withContext(Dispatchers.IO) {
            synchronized(this@MediaThumbnailCache) {
                val keys = cache.keys.filter { it.startsWith("$therapistId|") }
                keys.forEach { cache.remove(it) }
            }
            val dir = File(context.applicationContext.filesDir, CACHE_DIR)
            // listFiles returns null when the directory is absent, which makes this a no-op; files
            // match by the therapistId_ prefix that cacheFile builds.
            dir.listFiles()
                ?.filter { it.name.startsWith("${therapistId}_") }
                ?.forEach { it.delete() }
        }
    }

    private fun cacheFile(context: Context, therapistId: Long, mediaId: String, signature: String): File {
        val dir = File(context.applicationContext.filesDir, CACHE_DIR)
        // The signature is part of the hash, so a new signature writes a new file, and older files
        // stay until clearForTherapist runs.
        val hash = sha256("$mediaId|$signature")
        return File(dir, "${therapistId}_$hash.jpg")
    }
}
