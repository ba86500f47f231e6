/*
 * Wraps a save outcome: success flag, optional message and nullable result.
 */
package com.example.executivespapos.network.penjualan

data class SavePenjualanResponse(
    val success: Boolean,
    val message: String?,
    val data: SavePenjualanResult?
)
