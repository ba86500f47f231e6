/*
 * Body for both createPaket and updatePaket, so an update resends the whole package with its
 * lists.
 */
package com.example.executivespapos.network.paket

data class PaketCreateRequest(
    val nama_paket: String,
    val durasi_jam: Double,
    val all_day: Boolean,
    val keterangan: String?,
    val komisi: Map<String, Double>,
    val products: List<PaketProductRequest>,
    val harga: List<PaketHargaRequest>
)
