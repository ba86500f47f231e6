package com.example.executivespapos.network.laporan

// =====================
// RESPONSE WRAPPER
// =====================
data class LaporanPenjualanResponse(
    val success: Boolean,
    val message: String,
    val data: LaporanPenjualanData?
)
