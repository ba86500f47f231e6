/*
 * Holds summary counts and totals; ready and off are required, while the other five values default
 * to zero when omitted from a constructor call.
 */
package com.example.executivespapos.network.statustherapist

data class StatusTherapistSummary(
    val ready: Int,
    val off: Int,
    val transaksi_hari_ini: Int = 0,
    val pendapatan_hari_ini: Double = 0.0,
    val penjualan_paket_hari_ini: Double = 0.0,
    val penjualan_product_hari_ini: Double = 0.0,
    val void_transaksi_hari_ini: Int = 0
)
