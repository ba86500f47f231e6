/*
 * Marks the given record as the one being edited, then sets showDialog to true so the edit dialog
 * is displayed for that record.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.transaksibuku.TransaksiBukuRecord

internal class TransaksiBukuEditRow(
    private val row: TransaksiBukuRecord,
    private val editing: MutableState<TransaksiBukuRecord?>,
    private val showDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        editing.value = row
        showDialog.value = true
    }
}
