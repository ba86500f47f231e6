/*
 * Immutable data class holding a grade, a Double harga_jual and waktu text.
 */
package com.example.executivespapos.network.penjualan

data class PackagePrice(
    val grade: String,
    val harga_jual: Double,
    val waktu: String
)
