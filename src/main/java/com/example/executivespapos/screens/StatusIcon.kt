/*
 * Draws a status icon whose image and content description both depend on the active flag.
 */
package com.example.executivespapos.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.example.executivespapos.ui.theme.SpaTextPrimary

private class StatusIcon(
    private val active: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // When active is true, the Block icon with description "Hapus" shows; otherwise the
        // CheckCircle icon with "Aktif" shows, with the same tint either way.
        Icon(
            if (active) Icons.Default.Block else Icons.Default.CheckCircle,
            contentDescription = if (active) "Hapus" else "Aktif",
            tint = SpaTextPrimary,
        )
    }
}
