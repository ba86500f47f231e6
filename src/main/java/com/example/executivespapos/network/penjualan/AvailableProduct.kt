/*
 * Product record keyed by a Long id; harga_jual is a Double.
 */
package com.example.executivespapos.network.penjualan

data class AvailableProduct(
    val id_product: Long,
    val nama_product: String,
    val kategori_product: String,
    val harga_jual: Double
)
