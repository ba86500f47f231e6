/*
 * Envelope for getInputData; data may be null, so check it before use.
 */
package com.example.executivespapos.network.penjualan

data class InputPenjualanResponse(
    val success: Boolean,
    val message: String?,
    val data: InputPenjualanData?
)
