/*
 * Removes the detail at a fixed index, stores a new list in the state and clears any error
 * message.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState

internal class TransaksiBukuDialogRemoveDetail(
    private val details: MutableState<List<DetailInput>>,
    private val index: Int,
    private val error: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        val updated = details.value.toMutableList()
        // An index outside the list throws IndexOutOfBoundsException here.
        updated.removeAt(index)
        details.value = updated
        error.value = null
    }
}
