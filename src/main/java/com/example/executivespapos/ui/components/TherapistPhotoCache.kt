package com.example.executivespapos.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Cache LRU en memoria + persistente en disco para las imagenes de los terapeutas.
 * La clave es el id del terapeuta y cada entrada guarda una "signature". Si al
 * pedir la imagen la signature no coincide, se devuelve null para obligar a
 * re-decodificar con el nuevo archivo.
 *
 * Ademas, las imagenes se pueden persistir como JPEG en
 * `context.filesDir/therapist_photo_cache/`.
 */
object TherapistPhotoCache {
    private const val MAX_ENTRIES = 48
    private const val CACHE_DIR = "therapist_photo_cache"
    private const val JPEG_QUALITY = 88

    private data class Entry(val signature: String, val bitmap: Bitmap)

    /**
     * Access order (third argument true) makes get refresh recency; once a put pushes size past
     * 48, the least recently used id is evicted.
     */
    private val cache = object : LinkedHashMap<Long, Entry>(MAX_ENTRIES, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, Entry>?): Boolean =
            size > MAX_ENTRIES
    }

    @Synchronized
    fun get(idTherapist: Long, signature: String): Bitmap? {
        val entry = cache[idTherapist]
        // A mismatched signature counts as a miss, but the old entry stays until a put replaces
        // it.
        if (entry != null && entry.signature == signature) return entry.bitmap
        return null
    }

    @Synchronized
    fun put(idTherapist: Long, signature: String, bitmap: Bitmap) {
        cache[idTherapist] = Entry(signature, bitmap)
    }

    /** Lee la miniatura guardada en disco (si existe y corresponde a la signature) y la deja en memoria. */
    suspend fun getPersistent(context: Context, idTherapist: Long, signature: String): Bitmap? =
        withContext(Dispatchers.IO) {
            val file = cacheFile(context, idTherapist, signature)
            if (!file.exists()) return@withContext null
            runCatching {
                val bmp = BitmapFactory.decodeFile(file.absolutePath)
                if (bmp != null) put(idTherapist, signature, bmp)
                bmp
            }.getOrNull()
        }

    /** Guarda una miniatura ya decodificada en memoria y en disco. */
    suspend fun putPersistent(
        context: Context,
        idTherapist: Long,
        signature: String,
        bitmap: Bitmap
    ) = withContext(Dispatchers.IO) {
        // Memory is updated first, so a failed disk write, which runCatching swallows, still
        // leaves the bitmap cached.
        put(idTherapist, signature, bitmap)
        runCatching {
            val dir = File(context.applicationContext.filesDir, CACHE_DIR)
            if (!dir.exists()) dir.mkdirs()
            val file = cacheFile(context, idTherapist, signature)
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
            }
        }
    }

    /** Elimina la miniatura de un terapeuta en memoria y en disco (todas las signatures). */
    suspend fun clearPersistent(context: Context, idTherapist: Long) = withContext(Dispatchers.IO) {
        // This is the same monitor that the @Synchronized methods lock, since this is the object
        // itself.
        synchronized(this@TherapistPhotoCache) { cache.remove(idTherapist) }
        val dir = File(context.applicationContext.filesDir, CACHE_DIR)
        dir.listFiles()
            ?.filter { it.name.startsWith("${idTherapist}_") }
            ?.forEach { it.delete() }
    }

    @Synchronized
    fun clear(idTherapist: Long) {
        cache.remove(idTherapist)
    }

    /**
     * The underscore after the id lets clearPersistent remove every signature of one id without
     * matching longer ids (12_ versus 123_); hashing turns any signature into a valid file name.
     */
    private fun cacheFile(context: Context, idTherapist: Long, signature: String): File =
        File(
            File(context.applicationContext.filesDir, CACHE_DIR),
            "${idTherapist}_${sha256(signature)}.jpg"
        )

    internal fun sha256(value: String): String {
        val bytes = MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray(Charsets.UTF_8))
        // The 32 digest bytes become 64 lowercase hex characters.
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
