/*
 * Immutable value pairing an AvailablePaket with its grade, waktu text and Double harga.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.AvailablePaket

internal data class PackageCardEntry(
    val paket: AvailablePaket,
    val grade: String,
    val waktu: String,
    val harga: Double
)
