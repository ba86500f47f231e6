/*
 * A no-argument callback that, when called, makes its media item the value of viewer, replacing
 * any earlier value.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState

import com.example.executivespapos.network.therapistprofile.TherapistProfileMedia

private class ProfilTherapistMediaViewer(
    private val item: TherapistProfileMedia,
    private val viewer: MutableState<TherapistProfileMedia?>,
) : () -> Unit {
    override fun invoke() {
        viewer.value = item
    }
}
