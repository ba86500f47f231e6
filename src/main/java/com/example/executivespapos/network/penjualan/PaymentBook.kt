/*
 * Immutable data class linking id_buku and nama_buku to a Long id_account.
 */
package com.example.executivespapos.network.penjualan

data class PaymentBook(
    val id_buku: Long,
    val nama_buku: String,
    val id_account: Long
)
