/*
 * Holds the report payload: its period, report type, PPN rate and display flag, column names,
 * group tree and grand totals.
 */
package com.example.executivespapos.network.laporan

/**
 * Here too, the nullable collections may be null, not just empty.
 */
data class LaporanPenjualanData(
    val tanggal_mulai: String,
    val tanggal_akhir: String,
    val report_type: String,
    val ppn_rate: Int,
    val show_ppn: Boolean,
    val columns: List<String>? = emptyList(),
    val groups: List<LaporanGroup>? = emptyList(),
    val grandtotal: Map<String, Double>? = emptyMap(),
)
