/*
 * Envelope for room status results; data may be null, so callers must check it.
 */
package com.example.executivespapos.network.penjualan

data class TransaksiPenjualanListResponse(
    val success: Boolean,
    val message: String?,
    val data: List<TransaksiPenjualanRoomRecord>?
)
