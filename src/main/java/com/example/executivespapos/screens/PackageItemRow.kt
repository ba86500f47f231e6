/*
 * Renders one row of the existing package list inside a lazy list. It takes the item at the given
 * index, looks up its paket in data.pakets by id_paket, and asks availableFor for the therapists
 * that fit that paket and the row's therapist. PackageTableRow then shows the name, hours, price
 * and therapist name stored on the item, plus an edit action.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.executivespapos.network.penjualan.AvailablePaket
import com.example.executivespapos.network.penjualan.AvailableTherapist
import com.example.executivespapos.network.penjualan.ExistingPackage
import com.example.executivespapos.network.penjualan.InputPenjualanData

internal class PackageItemRow(
    private val items: List<ExistingPackage>,
    private val data: InputPenjualanData,
    private val availableFor: (AvailablePaket, Long) -> List<AvailableTherapist>,
    private val onRequestEdit: (ExistingPackage, AvailablePaket, List<AvailableTherapist>) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val ep = items[i]
        // Null when the paket is not in data.pakets; the row is still drawn, with no products and
        // an empty therapist list.
        val paket = data.pakets.firstOrNull { it.id_paket == ep.id_paket }
        val ptList = paket?.let { availableFor(it, ep.id_therapist) }.orEmpty()
        PackageTableRow(
            nama_paket = ep.nama_paket,
            products = paket?.products.orEmpty(),
            durasi_jam = ep.durasi_jam,
            harga = ep.harga,
            nama_therapist = ep.nama_therapist,
            onEdit = remember(paket, onRequestEdit, ep, ptList) {
                PackageCardEditAction(paket, onRequestEdit, ep, ptList)
            },
        )
    }
}
