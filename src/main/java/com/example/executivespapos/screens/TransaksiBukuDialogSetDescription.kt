/*
 * Replaces the detail at a fixed index with a copy whose keterangan holds the typed text, then
 * clears the error message.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState

internal class TransaksiBukuDialogSetDescription(
    private val details: MutableState<List<DetailInput>>,
    private val index: Int,
    private val detail: DetailInput,
    private val error: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(value: String) {
        // As with the amount, a new list is built and assigned back to the state.
        val updated = details.value.toMutableList()
        updated[index] = detail.copy(keterangan = value)
        details.value = updated
        error.value = null
    }
}
