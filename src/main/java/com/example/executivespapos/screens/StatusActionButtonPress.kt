/*
 * Holds pressed true for the length of a press; finally clears it even if the awaiting coroutine
 * is cancelled.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState

private suspend fun PressGestureScope.statusActionButtonPress(pressed: MutableState<Boolean>) {
    pressed.value = true
    try {
        tryAwaitRelease()
    } finally {
        pressed.value = false
    }
}
