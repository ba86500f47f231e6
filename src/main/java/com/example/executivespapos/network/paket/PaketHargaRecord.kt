/*
 * Price row with grade, type_room, waktu and harga_jual, plus the two ids that PaketHargaRequest
 * leaves out.
 */
package com.example.executivespapos.network.paket

data class PaketHargaRecord(
    val id_paket_harga: Long,
    val id_paket: Long,
    val grade: String,
    val type_room: String,
    val waktu: String,
    val harga_jual: Double
)
