/*
 * Replaces the detail at a fixed index with a copy whose jumlah holds the typed text, and clears
 * the error message.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState

internal class TransaksiBukuDialogSetAmount(
    private val details: MutableState<List<DetailInput>>,
    private val index: Int,
    private val detail: DetailInput,
    private val error: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(value: String) {
        // A fresh list is assigned instead of editing the old one in place, so the state receives
        // a new value.
        val updated = details.value.toMutableList()
        updated[index] = detail.copy(jumlah = value)
        details.value = updated
        error.value = null
    }
}
