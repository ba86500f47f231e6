/*
 * Immutable data class pairing a Long id_product and nama_product with a Double qty.
 */
package com.example.executivespapos.network.penjualan

data class PackageProduct(
    val id_product: Long,
    val nama_product: String,
    val qty: Double
)
