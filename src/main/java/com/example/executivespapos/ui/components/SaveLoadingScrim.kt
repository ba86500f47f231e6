/*
 * Draws a dimmed overlay with a centered spinner over its parent Box while visible.
 */
package com.example.executivespapos.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun BoxScope.SaveLoadingScrim(visible: Boolean) {
    // Returns before emitting anything, so a hidden scrim adds nothing to the layout.
    if (!visible) return

    Box(
        modifier = Modifier
            .matchParentSize()
            .background(Color.Black.copy(alpha = 0.55f)),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}
