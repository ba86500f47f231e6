/*
 * Renders one grid cell as a therapist card: the index picks an entry from items, which is cast to
 * StatusTherapistRecord, and the card's callback passes that same record to onSelect.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.example.executivespapos.network.statustherapist.StatusTherapistRecord

internal class ProfilTherapistItemContent(
    private val items: List<Any?>,
    private val accessToken: String,
    private val onSelect: (StatusTherapistRecord) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Any entry that is not a StatusTherapistRecord throws ClassCastException here.
        val therapist = items[index] as StatusTherapistRecord
        ProfileTherapistCard(
            accessToken = accessToken,
            therapist = therapist,
        ) { onSelect(therapist) }
    }
}
