package com.example.executivespapos.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

@Composable
private fun StatusActionButton(
    enabled: Boolean,
    text: String,
    icon: ImageVector,
    description: String,
    onClick: () -> Unit
) {
    var pressed by remember { mutableStateOf(false) }
    // Shrinks the button slightly while it is held down
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.94f else 1f,
        label = "status_button_scale"
    )

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
            .graphicsLayer {
                // Scaling in the graphics layer changes only drawing, not layout, so neighbours
                // don't move while the button shrinks.
                scaleX = scale
                scaleY = scale
            }
            .clip(RoundedCornerShape(10.dp))
            .pointerInput(enabled) {
                // The enabled key restarts this block when enabled changes, so a disabled button
                // never shows the press shrink.
                if (!enabled) return@pointerInput
                // tryAwaitRelease returns on release or cancellation alike, so pressed is reset
                // whether the finger lifts or slides away.
                detectTapGestures(
                    onPress = {
                        pressed = true
                        tryAwaitRelease()
                        pressed = false
                    }
                )
            }
            .clickable(enabled = enabled, onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = SpaPrimary,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = icon,
                contentDescription = description,
                modifier = Modifier.size(17.dp),
                tint = Color.Black
            )
            Spacer(Modifier.width(5.dp))
            // A single unwrapped line keeps the label inside the fixed 32dp height.
            Text(text, color = Color.Black, fontSize = 13.sp, softWrap = false, maxLines = 1)
        }
    }
}

private fun gradeColor(grade: String): Color {
    // Input is trimmed and case-insensitive, so " b " gets the "B" colour; empty or unknown grades
    // use SpaTextSecondary.
    return when (grade.trim().uppercase()) {
        "A" -> Color(0xFFB04CFF)
        "B" -> Color(0xFF22C55E)
        "C" -> Color(0xFFEF4444)
        "D" -> Color(0xFF3B82F6)
        "E" -> Color(0xFFFACC15)
        else -> SpaTextSecondary
    }
}

private fun statusLabel(status: String): String {
    // Only case is normalised here, not whitespace; unknown statuses are shown unchanged.
    return when (status.uppercase()) {
        "READY" -> "Ready"
        "BEKERJA" -> "Bekerja"
        "ISTIRAHAT" -> "Istirahat"
        "OFF" -> "Off"
        else -> status
    }
}
