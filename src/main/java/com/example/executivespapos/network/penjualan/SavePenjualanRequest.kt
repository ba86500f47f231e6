/*
 * Request body for saving a sale, bundling header fields with nested invite, package and product
 * line objects; alasan_reprint defaults to null.
 */
package com.example.executivespapos.network.penjualan

data class SavePenjualanRequest(
    val id_penjualan: Long?,
    val id_room: Long,
    val nama_customer: String?,
    val invite: SaveInviteRequest,
    val id_buku: Long,
    val diskon: Double,
    val diskon_persen: Double,
    val packages: List<SavePackageRequest>,
    val products: List<SaveProductRequest>,
    val action: String,
    val alasan_reprint: String? = null
)
