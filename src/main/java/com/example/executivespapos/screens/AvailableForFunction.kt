/*
 * Adapts `availableFor` to a two-argument function type, so callers can pass a ready function that
 * already holds the form data and the selected therapist ids.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.AvailablePaket
import com.example.executivespapos.network.penjualan.AvailableTherapist
import com.example.executivespapos.network.penjualan.InputPenjualanData

internal class AvailableForFunction(
    private val current: InputPenjualanData,
    private val selectedTherapistIds: List<Long>
) : (AvailablePaket, Long?) -> List<AvailableTherapist> {
    /**
     * Binds the stored form data and therapist ids to the two call-time arguments, and returns
     * `availableFor`'s list unchanged.
     */
    override fun invoke(paket: AvailablePaket, currentLineTherapistId: Long?): List<AvailableTherapist> =
        availableFor(
            current,
            selectedTherapistIds,
            paket,
            currentLineTherapistId
        )
}
