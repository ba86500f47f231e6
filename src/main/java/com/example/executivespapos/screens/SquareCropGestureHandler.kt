/*
 * Turns pinch and drag gestures into updates of caller-owned Compose zoom and offset state, which
 * a crop view reads.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class SquareCropGestureHandler(
    private val zoom: MutableState<Float>,
    private val offset: MutableState<Offset>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTransformGestures { _, pan, gestureZoom, _ ->
            zoom.value = (zoom.value * gestureZoom).coerceIn(1f, CROP_MAX_ZOOM)
            // Pan accumulates without bounds.
            offset.value = offset.value + pan
        }
    }
}
