package com.example.executivespapos.screens

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary

// Square crop preview that can be zoomed and dragged, followed by zoom and reset controls.
@Composable
private fun squareCropContent(
    bitmap: Bitmap,
    zoom: MutableState<Float>,
    offset: MutableState<Offset>,
    cropSize: MutableState<IntSize>
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(Color.Black, RoundedCornerShape(12.dp))
                .border(1.dp, spaPrimary, RoundedCornerShape(12.dp))
                .onSizeChanged { cropSize.value = it }
                .pointerInput(bitmap) {
                    // Pinch zoom multiplies rather than adds: a scale of 1.5 and a gesture factor
                    // of 1.2 give 1.8. Pan adds up in pixels. Keying on bitmap restarts gesture
                    // detection when the image changes.
                    detectTransformGestures { _, pan, gestureZoom, _ ->
                        zoom.value = zoom.value * gestureZoom
                        offset.value += pan
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "Pratinjau crop logo",
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        // Scaling uses the layer's default centre pivot. The translation that
                        // follows is in screen pixels and is not multiplied by zoom.
                        scaleX = zoom.value
                        scaleY = zoom.value
                        translationX = offset.value.x
                        translationY = offset.value.y
                    },
                contentScale = ContentScale.Crop
            )
            // Declared after the Image, so this frame draws on top of the zoomed picture.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .border(1.dp, Color.White.copy(alpha = 0.8f))
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedButton(onClick = { zoom.zoomOut() }) { Text("-") }
            // toInt truncates, so 1.255 shows as 125%.
            Text(text = "Zoom ${(zoom.value * 100).toInt()}%", color = spaTextPrimary)
            OutlinedButton(onClick = { zoomIn(zoom) }) { Text("+") }
            OutlinedButton(onClick = { resetCrop(zoom, offset) }) { Text("Reset") }
        }
    }
}

private fun MutableState<Float>.zoomOut() {
    // Each step removes 0.25 but never goes below 1, so 1.5 becomes 1.25 and 1.1 becomes 1.0.
    value = (value - 0.25f).coerceAtLeast(1f)
}
