package com.example.executivespapos.network.laporan

// =====================
// ROW (NULLABLE & MIXED)
// =====================
data class LaporanRow(
    val tanggal: String? = null,
    val no_penjualan: String? = null,
    val customer: String? = null,
    val nama_room: String? = null,
    val durasi: String? = null,
    val nama_therapist: String? = null,
    val id: Long? = null,
    val id_penjualan: Long? = null,
    val versi: Int? = null,
    val alasan_reprint: String? = null,
    val tanggal_cetak: String? = null,
    val created_at: String? = null,
    val updated_at: String? = null,
    val subtotal_product: Double? = null,
    val subtotal_paket: Double? = null,
    val total: Double? = null,
    val discount: Double? = null,
    val ppn: Double? = null,
    val grandtotal: Double? = null,
    val jumlah: Double? = null,
    val harga: Double? = null,
    val qty: Double? = null,
    val komisi_invite: Double? = null,
    val komisi_paket: Double? = null,
    val komisi_product: Double? = null,
    val alasan: String? = null,
    val nama_user: String? = null,
    val deskripsi: String? = null
)
