/*
 * Request holder requiring id_paket and id_therapist, with a nullable id_penjualan_paket and
 * null-default jam fields.
 */
package com.example.executivespapos.network.penjualan

data class SavePackageRequest(
    val id_penjualan_paket: Long?,
    val id_paket: Long,
    val id_therapist: Long,
    val jam_masuk: String? = null,
    val jam_keluar: String? = null
)
