/*
 * Wraps the report with a success flag and a message; data may be null.
 */
package com.example.executivespapos.network.laporanbuku

data class LaporanBukuResponse(
    val success: Boolean,
    val message: String,
    val data: LaporanBukuData?
)
