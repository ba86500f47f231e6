/*
 * One named group of report rows, keyed by id_buku.
 */
package com.example.executivespapos.network.laporanbuku

data class LaporanBukuGroup(
    val id_buku: Long,
    val group_name: String,
    val rows: List<LaporanBukuRow> = emptyList()
)
