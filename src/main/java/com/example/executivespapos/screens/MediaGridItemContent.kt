/*
 * Renders one lazy-grid media cell: it picks the item by grid index, derives its checked flag from
 * the shared selection set, and gives MediaCard two callbacks, one toggling the item's id in that
 * set and one putting the item into the viewer state.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord
import com.example.executivespapos.network.therapistprofile.TherapistProfileMedia

internal class MediaGridItemContent(
    val items: List<TherapistProfileMedia>,
    val accessToken: String,
    val therapist: StatusTherapistRecord,
    val checked: MutableState<Set<String>>,
    val viewer: MutableState<TherapistProfileMedia?>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index comes from the grid and must lie within items, or the lookup throws.
        val media = items[index]
        val isChecked = media.id in checked.value
        // The toggle builds a new set rather than mutating it, e.g. {a} plus b gives {a, b}, and
        // assigning the new set to the state is what lets Compose see the change.
        MediaCard(
            accessToken,
            therapist.id_therapist,
            media,
            isChecked,
            {
                // Toggle this item's selection
                checked.value = if (media.id in checked.value) checked.value - media.id else checked.value + media.id
            },
            { viewer.value = media }
        )
    }
}
