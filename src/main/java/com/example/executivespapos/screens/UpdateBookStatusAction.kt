/*
 * Wraps a book status update as a no-argument click handler, carrying the scope, token and shared
 * states it needs.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.buku.BukuRecord
import kotlinx.coroutines.CoroutineScope

// Toggles the status of the given book.
internal class UpdateBookStatusAction(
    private val book: BukuRecord,
    private val scope: CoroutineScope,
    private val accessToken: String,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val books: MutableState<List<BukuRecord>>
) : Function0<Unit> {
    override fun invoke() {
        // Every argument is passed on unchanged; what happens to loading, message and books is
        // decided inside updateBookStatus.
        updateBookStatus(scope, accessToken, loading, message, books, book)
    }
}
