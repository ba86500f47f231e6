package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.paket.PaketRecord

/**
 * Same forwarding as OpenAddAction: calls openAdd with identical arguments.
 */
internal class OpenAddCompactAction(
    private val editingPaket: MutableState<PaketRecord?>,
    private val showDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        openAdd(editingPaket, showDialog)
    }
}
