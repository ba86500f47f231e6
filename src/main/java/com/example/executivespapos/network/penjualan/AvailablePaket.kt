/*
 * Package record with a Long id, name and hour duration; prices may be null, while products
 * defaults to empty.
 */
package com.example.executivespapos.network.penjualan

data class AvailablePaket(
    val id_paket: Long,
    val nama_paket: String,
    val durasi_jam: Double,
    val prices: List<PackagePrice>? = emptyList(),
    val products: List<PackageProduct> = emptyList()
)
