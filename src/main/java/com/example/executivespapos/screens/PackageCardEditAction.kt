/*
 * Wraps an edit request for an existing package line as a no-argument callback, so it can serve as
 * a plain click handler.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.AvailablePaket
import com.example.executivespapos.network.penjualan.AvailableTherapist
import com.example.executivespapos.network.penjualan.ExistingPackage

internal class PackageCardEditAction(
    private val p: AvailablePaket?,
    private val onRequestEdit: (ExistingPackage, AvailablePaket, List<AvailableTherapist>) -> Unit,
    private val line: ExistingPackage,
    private val candidates: List<AvailableTherapist>,
) : () -> Unit {
    override fun invoke() {
        // When p is null the click does nothing, so the handler only ever receives a resolved
        // package.
        p?.let { onRequestEdit(line, it, candidates) }
    }
}
