/*
 * Toggles one media item's ID in the checked set: an ID that is present is removed, and an absent
 * one is added.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState

import com.example.executivespapos.network.therapistprofile.TherapistProfileMedia

private class TherapistMediaToggle(
    private val item: TherapistProfileMedia,
    private val checked: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        val isChecked = checked.value.contains(item.id)
        val state = checked
        // A new set is assigned rather than changing the old one, so for example {a, b} with item
        // b becomes {a}.
        state.value =
            if (isChecked) {
                checked.value.minus(item.id)
            } else {
                state.value.plus(item.id)
            }
    }
}
