package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState

/** Sets a screen's message; null clears it. Shared by the screens that call it. */
internal fun setMessage(state: MutableState<String?>, value: String?) {
    state.value = value
}
