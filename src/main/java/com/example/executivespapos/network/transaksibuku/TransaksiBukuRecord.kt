/*
 * Holds one record: ids, nojurnal, source, jumlah and tanggal, with nullable id_penjualan,
 * jenis_transaksi, status and details.
 */
package com.example.executivespapos.network.transaksibuku

data class TransaksiBukuRecord(
    val id_jurnal: Long,
    val nojurnal: String,
    val source: String,
    val id_buku: Long,
    val id_penjualan: Long?,
    val jenis_transaksi: String?,
    val jumlah: Double,
    val tanggal: String,
    val status: String?,
    val details: List<TransaksiBukuDetail>?
)
