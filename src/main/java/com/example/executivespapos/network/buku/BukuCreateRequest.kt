/*
 * Request body for creating or updating a record; id_account defaults to 1.
 */
package com.example.executivespapos.network.buku

data class BukuCreateRequest(
    val kode_buku: String,
    val nama_buku: String,
    val jenis_buku: String,
    val id_account: Long = 1,
    val saldo_awal: Double,
    val tanggal: String
)
