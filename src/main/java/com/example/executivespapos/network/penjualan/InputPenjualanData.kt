/*
 * Bundles a room, its optional transaction and the selectable lists; no_penjualan defaults to null
 * and ppn to 0.0.
 */
package com.example.executivespapos.network.penjualan

data class InputPenjualanData(
    val room: InputRoom,
    val transaction: InputTransaction?,
    val no_penjualan: String? = null,
    val pakets: List<AvailablePaket>,
    val products: List<AvailableProduct>,
    val therapists: List<AvailableTherapist>,
    val gro_users: List<GroUser>,
    val books: List<PaymentBook>,
    val ppn: Double = 0.0
)
