package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState

/** Sets a report state; a null report closes the report view. Used by the account and stock reports. */
internal fun <T> setReportData(state: MutableState<T?>, value: T?) {
    state.value = value
}
