/*
 * Renders one row of the not-yet-saved package list inside a lazy list. It resolves the line's
 * paket from data.pakets and its therapist from data.therapists. It gets the allowed therapists
 * from availableFor and the price from priceFor. It builds remembered edit and remove actions for
 * PackageTableRow.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.executivespapos.network.penjualan.AvailablePaket
import com.example.executivespapos.network.penjualan.AvailableTherapist
import com.example.executivespapos.network.penjualan.InputPenjualanData

internal class PackageNewItemRow(
    private val items: List<NewPackageLine>,
    private val data: InputPenjualanData,
    private val availableFor: (AvailablePaket, Long) -> List<AvailableTherapist>,
    private val priceFor: (AvailablePaket, Long) -> Double,
    private val onRequestEditNew: (NewPackageLine, AvailablePaket, List<AvailableTherapist>) -> Unit,
    private val setNew: (List<NewPackageLine>) -> Unit,
    private val newLines: List<NewPackageLine>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val line = items[i]
        // If no paket has this id, nothing is drawn for this index.
        val paket = data.pakets.firstOrNull { it.id_paket == line.idPaket }
            ?: return
        val ptList = availableFor(paket, line.idTherapist)
        // When no therapist matches idTherapist, the row shows the placeholder label instead of a
        // name.
        val therapist = data.therapists.find { it.id_therapist == line.idTherapist }
        // Name, products and hours come from the paket, and the price is computed by priceFor on
        // each render, not read from the line.
        PackageTableRow(
            nama_paket = paket.nama_paket,
            products = paket.products,
            durasi_jam = paket.durasi_jam,
            harga = priceFor(paket, line.idTherapist),
            nama_therapist = therapist?.nama_therapist ?: "Pilih Therapist",
            onEdit = remember(onRequestEditNew, line, paket, ptList) {
                PackageCardEditNewAction(onRequestEditNew, line, paket, ptList)
            },
            onRemove = remember(setNew, newLines, line) {
                // Captures newLines as of this composition, so the removal filters the list seen
                // when the row was drawn.
                PackageCardRemoveNewLineAction(setNew, newLines, line)
            },
        )
    }
}
