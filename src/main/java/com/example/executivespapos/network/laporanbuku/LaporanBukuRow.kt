/*
 * One report line; every field is nullable, so missing dates, text or amounts must be handled.
 */
package com.example.executivespapos.network.laporanbuku

data class LaporanBukuRow(
    val tanggal: String? = null,
    val no_jurnal: String? = null,
    val keterangan: String? = null,
    val debet: Double? = null,
    val kredit: Double? = null,
    val saldo: Double? = null
)
