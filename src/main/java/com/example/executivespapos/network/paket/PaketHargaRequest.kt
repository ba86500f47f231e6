/*
 * Price entry listed in PaketCreateRequest.harga. Unlike PaketHargaRecord, it carries no ids.
 */
package com.example.executivespapos.network.paket

data class PaketHargaRequest(
    val grade: String,
    val type_room: String,
    val waktu: String,
    val harga_jual: Double
)
