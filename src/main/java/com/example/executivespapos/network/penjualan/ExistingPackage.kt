/*
 * One stored package entry with its therapist, grade, harga, and nullable jam_masuk and jam_keluar
 * strings.
 */
package com.example.executivespapos.network.penjualan

data class ExistingPackage(
    val id_penjualan_paket: Long,
    val id_paket: Long,
    val nama_paket: String,
    val durasi_jam: Double,
    val id_therapist: Long,
    val nama_therapist: String,
    val grade: String,
    val harga: Double,
    val jam_masuk: String?,
    val jam_keluar: String?
)
