/*
 * Envelope for the product list call, holding a success flag, a message and a nullable product
 * list.
 */
package com.example.executivespapos.network.laporan

data class LaporanStockProductResponse(
    val success: Boolean,
    val message: String,
    val data: List<LaporanStockProduct>?
)
