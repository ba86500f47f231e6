/*
 * One product line of a save; id_penjualan_product is nullable, qty fractional.
 */
package com.example.executivespapos.network.penjualan

data class SaveProductRequest(
    val id_penjualan_product: Long?,
    val id_product: Long,
    val qty: Double
)
