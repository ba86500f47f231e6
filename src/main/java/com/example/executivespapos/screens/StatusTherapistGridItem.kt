/*
 * Draws the grid cell at index as a StatusTherapistCard, enabled only while loading is false.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord

@Composable
internal fun LazyGridItemScope.StatusTherapistGridItem(
    index: Int,
    items: List<StatusTherapistRecord>,
    accessToken: String,
    loading: MutableState<Boolean>,
    pendingAction: MutableState<PendingStatusAction?>
) {
    val therapist = items[index]
    StatusTherapistCard(
        accessToken,
        therapist,
        !loading.value,
        remember(therapist) { PendingActionSetter(therapist = therapist, pendingAction = pendingAction) }
    )
}
