/*
 * Wraps the report with a success flag and message; data is nullable.
 */
package com.example.executivespapos.network.laporanstock

data class LaporanStockResponse(
    val success: Boolean,
    val message: String,
    val data: LaporanStockData? = null
)
