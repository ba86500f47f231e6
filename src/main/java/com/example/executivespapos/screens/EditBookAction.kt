package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.buku.BukuRecord

// Selects the book for editing and opens the edit dialog.
internal class EditBookAction(
    private val book: BukuRecord,
    private val editing: MutableState<BukuRecord?>,
    private val showDialog: MutableState<Boolean>
) : Function0<Unit> {
    /**
     * Stores this row's book before raising the dialog flag. Both are screen-owned states.
     */
    override fun invoke() {
        setEditingBook(editing, book)
        setShowDialog(showDialog, true)
    }
}
