/*
 * Gathers one transaction's fields into an immutable value, with a status of "AKTIF", unprinted,
 * no last_cetak_total and empty packages and products_selected unless the caller passes others.
 */
package com.example.executivespapos.network.penjualan

/**
 * nama_customer, id_buku, jam_masuk, jam_keluar and invite may be null, unlike the other fields
 * without defaults.
 */
data class InputTransaction(
    val id_penjualan: Long,
    val status: String = "AKTIF", 
    val no_penjualan: String,

    val nama_customer: String?,
    val id_buku: Long?,

    val diskon: Double,
    val diskon_persen: Double,
    val sudah_dicetak: Boolean = false,
    val last_cetak_total: Double? = null,

    val jam_masuk: String?,
    val jam_keluar: String?,

    val invite: InviteInfo?,
    val packages: List<ExistingPackage> = emptyList(),
    val products_selected: List<ExistingProduct> = emptyList()
)
