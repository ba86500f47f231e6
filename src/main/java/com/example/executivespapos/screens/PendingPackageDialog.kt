/*
 * Immutable value grouping an AvailablePaket with typeRoom, grade, waktu and harga, plus a list of
 * AvailableTherapist candidates; equality compares all six fields.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.AvailablePaket
import com.example.executivespapos.network.penjualan.AvailableTherapist

internal data class PendingPackageDialog(
    val paket: AvailablePaket,
    val typeRoom: String,
    val grade: String,
    val waktu: String,
    val harga: Double,
    val candidates: List<AvailableTherapist>
)
