/*
 * One account as the server returns it; source and status are nullable.
 */
package com.example.executivespapos.network.accounttransaksi

data class AccountTransaksiRecord(
    val id_account: Long,
    val nama_account: String,
    val source: String?,
    val status: String?,
)
