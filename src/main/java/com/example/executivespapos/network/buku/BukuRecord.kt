/*
 * One record returned by the list and single calls; status and the nested account are nullable.
 */
package com.example.executivespapos.network.buku

data class BukuRecord(
    val id_buku: Long,
    val kode_buku: String,
    val nama_buku: String,
    val jenis_buku: String,
    val id_account: Long,
    val saldo_awal: Double,
    val status: String? = null,
    val account: BukuAccount? = null
)
