/*
 * Provides a rupiah amount field that keeps its own text in local state, starting from the
 * caller's value and resetting whenever that value changes. Each edit is stripped to digits and
 * regrouped with dots before it is stored and passed to onValueChange, so the caller receives
 * display text rather than a number. Gaining focus removes the grouping dots. Losing focus or
 * pressing Done runs the same formatting commit, which also reports the result to the caller.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.spaBorder
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

@Composable
fun CurrencyInput(
    value: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit,
    label: String = "Harga",
    containerColor: Color = SpaBackground,
    amountTextAlign: TextAlign = TextAlign.Start
) {
    // Keyed on value, so a new value from the caller discards any local edit and restarts from
    // that value.
    var inputText by remember(value) { mutableStateOf(value) }
    val focusManager = LocalFocusManager.current

    // Copies a changed caller value into the local text only when the two differ, so matching text
    // is left untouched.
    LaunchedEffect(value) {
        if (inputText != value) inputText = value
    }

    // Used by both blur and Done. Running it twice does no harm, because formatting text that is
    // already grouped gives back the same string.
    val commitInput = {
        val formatted = formatCurrencyInputText(inputText)
        inputText = formatted
        onValueChange(formatted)
    }

    val focusedModifier = modifier.onFocusChanged { focusState ->
        if (focusState.isFocused) {
            // On focus the field shows bare digits, so "1.500" becomes "1500". The caller is told
            // only if the text actually changed.
            val digitsOnly = currencyDigits(inputText)
            if (inputText != digitsOnly) {
                inputText = digitsOnly
                onValueChange(digitsOnly)
            }
        } else {
            commitInput()
        }
    }

    // Typing "1234567" is stored and reported as "1.234.567". Edits are ignored while the field is
    // disabled, even though the field stays editable in form.
    OutlinedTextField(
        value = inputText,
        onValueChange = { next ->
            if (!enabled) return@OutlinedTextField
            val sanitized = normalizeCurrencyInput(next)
            inputText = sanitized
            onValueChange(sanitized)
        },
        modifier = focusedModifier,
        enabled = enabled,
        readOnly = false,
        textStyle = LocalTextStyle.current.copy(fontSize = 16.sp, textAlign = amountTextAlign),
        label = { Text(label, fontSize = 12.sp) },
        prefix = { Text("Rp ") },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(
            onDone = {
                commitInput()
                focusManager.clearFocus()
            }
        ),
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = containerColor,
            unfocusedContainerColor = containerColor,
            disabledContainerColor = containerColor,
            focusedBorderColor = spaPrimary,
            unfocusedBorderColor = spaBorder,
            disabledBorderColor = spaBorder.copy(alpha = 0.55f),
            focusedLabelColor = spaPrimary,
            unfocusedLabelColor = SpaTextSecondary,
            disabledLabelColor = SpaTextSecondary.copy(alpha = 0.55f)
        )
    )
}
