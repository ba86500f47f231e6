/*
 * Draws small status visuals: a 10dp colored circle chosen from a status string, and a compact
 * icon button. The two composables share no state, and the dot works out its color again from the
 * text on each recomposition.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import java.util.Locale

/**
 * Maps the status text to one of four fixed colors; for example, "ready" uppercases to "READY" and
 * gives green.
 */
@Composable
internal fun StatusDot(status: String) {
    // Locale.ROOT keeps the case-insensitive match independent of the device locale; any status
    // outside these four, including an empty one, gets SpaTextSecondary.
    val color = when (status.uppercase(Locale.ROOT)) {
        "READY" -> Color.Green
        "BEKERJA" -> Color.Yellow
        "ISTIRAHAT" -> Color.Gray
        "OFF" -> Color.Red
        else -> SpaTextSecondary
    }
    // Clip comes before background so the fill is drawn round; reversing them would paint a
    // square.
    Box(
        Modifier
            .size(10.dp)
            .clip(CircleShape)
            .background(color)
    )
}

/**
 * Callers supply the enabled flag, icon, description and click handler.
 */
@Composable
private fun StatusIconButton(
    enabled: Boolean,
    icon: ImageVector,
    description: String,
    onClick: () -> Unit
) {
    // A 32dp button around a 20dp icon leaves 6dp on each side.
    IconButton(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.size(32.dp)
    ) {
        // The description becomes the icon's content description, which accessibility services
        // read aloud.
        Icon(imageVector = icon, contentDescription = description, modifier = Modifier.size(20.dp), tint = spaTextPrimary)
    }
}
