/*
 * Holds the report's filter values, column names and per-account groups; both lists default to
 * empty in the constructor.
 */
package com.example.executivespapos.network.laporanaccount

data class LaporanAccountData(
    val tanggal_mulai: String,
    val tanggal_akhir: String,
    val status: String,
    val mode: String,
    val id_account: Long? = null,
    val columns: List<String> = emptyList(),
    val groups: List<LaporanAccountGroup> = emptyList()
)
