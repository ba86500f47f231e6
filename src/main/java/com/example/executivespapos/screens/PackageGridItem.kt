/*
 * Renders one package grid cell: it takes the entry at the grid index, keeps only the therapists
 * for its package whose grade matches the entry, and draws a PackageCard whose add action sends
 * package, grade, time, price and that list to onRequestAdd.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.example.executivespapos.network.penjualan.AvailablePaket
import com.example.executivespapos.network.penjualan.AvailableTherapist
import com.example.executivespapos.network.penjualan.InputPenjualanData

internal class PackageGridItem(
    private val items: List<PackageCardEntry>,
    private val availableFor: (AvailablePaket, Long?) -> List<AvailableTherapist>,
    private val data: InputPenjualanData,
    private val onRequestAdd: (AvailablePaket, String, String, Double, List<AvailableTherapist>) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        // The index must fall within items, so this must be built from the same list the grid was
        // given.
        val entry = items[i]
        // The filtered list is captured by onAdd, so the handler gets the list computed when the
        // cell was composed.
        val list = availableFor(entry.paket, null).filter { it.grade == entry.grade }
        PackageCard(
            paket = entry.paket,
            typeRoom = data.room.type_room,
            grade = entry.grade,
            waktu = entry.waktu,
            harga = entry.harga,
            onAdd = { onRequestAdd(entry.paket, entry.grade, entry.waktu, entry.harga, list) },
        )
    }
}
