/*
 * Binds a new package line, its package and its therapist candidates into a no-argument callback
 * that forwards all three to the edit-new handler.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.AvailablePaket
import com.example.executivespapos.network.penjualan.AvailableTherapist

internal class PackageCardEditNewAction(
    private val onRequestEditNew: (NewPackageLine, AvailablePaket, List<AvailableTherapist>) -> Unit,
    private val line: NewPackageLine,
    private val p: AvailablePaket,
    private val candidates: List<AvailableTherapist>,
) : () -> Unit {
    override fun invoke() {
        onRequestEditNew(line, p, candidates)
    }
}
