/*
 * Response wrapper with a success flag and nullable message and data fields.
 */
package com.example.executivespapos.network.penjualan

data class RecordPenjualanCetakResponse(
    val success: Boolean,
    val message: String?,
    val data: RecordPenjualanCetakResult?
)
