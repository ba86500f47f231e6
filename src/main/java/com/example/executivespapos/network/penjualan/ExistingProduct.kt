/*
 * One stored product entry: its ids, name, harga and a Double qty.
 */
package com.example.executivespapos.network.penjualan

data class ExistingProduct(
    val id_penjualan_product: Long,
    val id_product: Long,
    val nama_product: String,
    val harga: Double,
    val qty: Double
)
