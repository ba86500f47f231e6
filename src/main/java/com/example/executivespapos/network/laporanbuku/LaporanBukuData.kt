/*
 * Report payload holding the filter values, column names and row groups; both lists default to
 * empty.
 */
package com.example.executivespapos.network.laporanbuku

data class LaporanBukuData(
    val tanggal_mulai: String,
    val tanggal_akhir: String,
    val status: String,
    val mode: String,
    val id_buku: Long? = null,
    val columns: List<String> = emptyList(),
    val groups: List<LaporanBukuGroup> = emptyList()
)
