/*
 * Draws the leading icon for a book's status action, choosing both the icon and its content
 * description from the book's status.
 */
package com.example.executivespapos.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.example.executivespapos.network.buku.BukuRecord
import com.example.executivespapos.ui.theme.SpaTextPrimary

// Icon of the status toggle: block for active books, check otherwise.
internal class BookStatusIconContent(private val book: BukuRecord) {
    @Composable
    operator fun invoke() {
            // Status is compared to AKTIF ignoring case, so "aktif" also counts as active; the
            // description Hapus or Aktif matches the label the row shows beside it.
            Icon(if (book.status.equals("AKTIF", true)) Icons.Default.Block else Icons.Default.CheckCircle, if (book.status.equals("AKTIF", true)) "Hapus" else "Aktif", tint = SpaTextPrimary)
    }
}
