package com.example.executivespapos.screens

import android.graphics.Bitmap
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HourDropdown(
    label: String,
    value: String,
    options: List<String>,
    enabled: Boolean,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { if (enabled) expanded = !expanded },
        modifier = modifier
    ) {
        val textStyle = LocalTextStyle.current.copy(fontSize = 15.sp)
        val colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent
        )
        OutlinedTextField(
            value = value,
            onValueChange = {},
            modifier = Modifier.menuAnchor(),
            enabled = enabled,
            readOnly = true,
            textStyle = textStyle,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            singleLine = true,
            colors = colors
        )
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option) },
                    onClick = {
                        onValueChange(option)
                        expanded = false
                    }
                )
            }
        }
    }
}

/**
 * Preview and confirm button share the same state holders, so confirming crops with the pan and
 * zoom the user sees.
 */
@Composable
private fun SquareCropDialog(
    sourceBitmap: Bitmap,
    onCancel: () -> Unit,
    onConfirm: (Bitmap) -> Unit
) {
    // Zoom and pan reset to identity whenever a different bitmap is passed in.
    val scale = remember(sourceBitmap) { mutableStateOf(1f) }
    val offset = remember(sourceBitmap) { mutableStateOf(Offset.Zero) }
    // Not keyed on the bitmap, unlike scale and offset, so the measured size carries over to a new
    // bitmap; it starts at 1x1 rather than zero.
    val size = remember { mutableStateOf(IntSize(1, 1)) }
    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = { CropConfirmButton(onConfirm, sourceBitmap, scale, offset, size) },
        dismissButton = { CropCancelButton(onCancel) },
        title = { Text("Crop Image") },
        text = { CropPreview(sourceBitmap, scale, offset, size) }
    )
}
