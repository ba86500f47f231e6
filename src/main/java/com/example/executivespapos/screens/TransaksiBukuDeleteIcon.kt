/*
 * Renders the delete icon for a transaction detail row, using its colour to show whether more than
 * one detail remains and a row can therefore be removed.
 */
package com.example.executivespapos.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.executivespapos.ui.theme.SpaTextSecondary

@Composable
internal fun TransaksiBukuDeleteIcon(details: MutableState<List<DetailInput>>) {
    // With two or more details the icon uses the theme's error colour; with exactly one, or none,
    // it falls back to the faded secondary text colour.
    val canDeleteMore = details.value.size > 1
    val tint = if (canDeleteMore) {
        MaterialTheme.colorScheme.error
    } else {
        SpaTextSecondary.copy(alpha = 0.45f)
    }

    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = "Hapus transaksi",
        tint = tint
    )
}
