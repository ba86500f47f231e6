/*
 * Entry from the product list endpoint: numeric id_product and nama_product.
 */
package com.example.executivespapos.network.laporan

data class LaporanStockProduct(
    val id_product: Long,
    val nama_product: String
)
