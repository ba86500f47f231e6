/*
 * Holds an account's id and name, nested inside a BukuRecord.
 */
package com.example.executivespapos.network.buku

data class BukuAccount(
    val id_account: Long,
    val nama_account: String
)
