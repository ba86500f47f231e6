package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState

import com.example.executivespapos.network.booking.BookingRecord

/**
 * Stores the item as pending only; it never deletes anything itself.
 */
internal class BookingDeleteAction(
    private val item: BookingRecord,
    private val deletingIdState: MutableState<Long?>,
    private val pendingDeleteState: MutableState<BookingRecord?>,
) : () -> Unit {
    override fun invoke() {
        // Only ask for a new delete while no other delete is running.
        if (deletingIdState.value == null) {
            pendingDeleteState.value = item
        }
    }
}
