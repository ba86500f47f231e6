/*
 * Book header inside the transaction data: id, name and a nullable status.
 */
package com.example.executivespapos.network.transaksibuku

data class TransaksiBukuBook(
    val id_buku: Long,
    val nama_buku: String,
    val status: String?
)
