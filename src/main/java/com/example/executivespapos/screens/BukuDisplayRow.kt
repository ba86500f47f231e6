package com.example.executivespapos.screens

import com.example.executivespapos.network.laporanbuku.LaporanBukuRow

/**
 * debet and kredit may be null, but saldo is always present.
 */
private data class BukuDisplayRow(val row: LaporanBukuRow, val debet: Double?, val kredit: Double?, val saldo: Double)
