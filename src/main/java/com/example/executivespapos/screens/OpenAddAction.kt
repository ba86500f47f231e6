/*
 * Wraps the editing-record and dialog-visibility states so that invoking the object calls openAdd
 * with both.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.paket.PaketRecord

internal class OpenAddAction(
    private val editingPaket: MutableState<PaketRecord?>,
    private val showDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        openAdd(editingPaket, showDialog)
    }
}
