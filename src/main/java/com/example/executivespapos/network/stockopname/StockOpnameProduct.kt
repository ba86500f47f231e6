/*
 * One entry in the list response's data, keyed by id_product.
 */
package com.example.executivespapos.network.stockopname

data class StockOpnameProduct(
    val id_product: Long,
    val nama_product: String,
    val qty_sisa: Double
)
