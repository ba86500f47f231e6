/*
 * Supplies a label-less, right-aligned rupiah text field for table cells that reports each edit
 * only after passing it through normalizeCurrencyInput.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/** CurrencyInput for a table cell: no label, digits grouped with "." as they are typed. */
@Composable
internal fun CurrencyTableInput(value: String, enabled: Boolean, modifier: Modifier, onValueChange: (String) -> Unit) {
    // Edits reach onValueChange only while enabled, and always already normalized; the shown text
    // is whatever value the caller passes back, so a caller that ignores the callback keeps the
    // field unchanged.
    OutlinedTextField(
        value = value,
        onValueChange = { next -> if (enabled) onValueChange(normalizeCurrencyInput(next)) },
        modifier = modifier,
        enabled = enabled,
        textStyle = LocalTextStyle.current.copy(fontSize = 14.sp, textAlign = TextAlign.End),
        prefix = { Text("Rp ", fontSize = 14.sp) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true
    )
}
