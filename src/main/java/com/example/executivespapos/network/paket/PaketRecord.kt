/*
 * Describes a package with its duration, all-day flag and status, plus its products, prices and
 * therapist commissions, each of which defaults to an empty list.
 */
package com.example.executivespapos.network.paket

data class PaketRecord(
    val id_paket: Long,
    val nama_paket: String,
    val durasi_jam: Double,
    val all_day: Boolean,
    val status: String,
    val keterangan: String? = null,
    val products: List<PaketProductRecord> = emptyList(),
    val harga: List<PaketHargaRecord> = emptyList(),
    val komisi_therapist: List<PaketKomisiTherapistRecord> = emptyList(),
    val dibuat_pada: String? = null,
    val diubah_pada: String? = null
)
