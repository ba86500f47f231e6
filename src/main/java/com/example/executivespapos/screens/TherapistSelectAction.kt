/*
 * Builds a no-argument callback that passes the captured therapist record to onSelect.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.statustherapist.StatusTherapistRecord

private fun TherapistSelectAction(
    onSelect: (StatusTherapistRecord) -> Unit,
    therapist: StatusTherapistRecord
) = select@{
    onSelect(therapist)
}
