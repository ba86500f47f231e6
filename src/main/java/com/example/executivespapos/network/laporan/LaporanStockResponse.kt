/*
 * Envelope for the report call, holding a success flag, a message and nullable report data.
 */
package com.example.executivespapos.network.laporan

data class LaporanStockResponse(
    val success: Boolean,
    val message: String,
    val data: LaporanStockData?
)
