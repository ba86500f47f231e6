/*
 * Flips the open flag, so each call toggles between shown and hidden.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState

internal class TransaksiBukuDialogToggleOpen(
    private val open: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        open.value = !open.value
    }
}
