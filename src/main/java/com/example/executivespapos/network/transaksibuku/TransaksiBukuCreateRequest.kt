/*
 * Body of create and update: the book, the date, the transaction type and the detail lines.
 */
package com.example.executivespapos.network.transaksibuku

data class TransaksiBukuCreateRequest(
    val id_buku: Long,
    val tanggal: String,
    val jenis_transaksi: String,
    val details: List<TransaksiBukuDetailRequest>
)
