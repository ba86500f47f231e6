/*
 * Records which status action was chosen for one therapist by writing a new PendingStatusAction
 * into shared MutableState, replacing any earlier pending value.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord

internal class PendingActionSetter(
    private val therapist: StatusTherapistRecord,
    private val pendingAction: MutableState<PendingStatusAction?>
) : (StatusAction) -> Unit {
    override fun invoke(type: StatusAction) {
        pendingAction.value = PendingStatusAction(
            therapist.id_therapist,
            therapist.nama_therapist,
            type
        )
    }
}
