/*
 * One journal line with every field nullable, so readers must handle absent dates, descriptions
 * and amounts.
 */
package com.example.executivespapos.network.laporanaccount

data class LaporanAccountRow(
    val tanggal: String? = null,
    val no_jurnal: String? = null,
    val nojurnal: String? = null,       // nomor jurnal, ejaan lain
    val keterangan: String? = null,
    val debet: Double? = null,
    val kredit: Double? = null
)
