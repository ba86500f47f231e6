/*
 * Stores the given record as pendingStatus, which marks it as the row awaiting a status change.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.transaksibuku.TransaksiBukuRecord

internal class TransaksiBukuSetPendingStatus(
    private val row: TransaksiBukuRecord,
    private val pendingStatus: MutableState<TransaksiBukuRecord?>
) : () -> Unit {
    override fun invoke() {
        pendingStatus.value = row
    }
}
