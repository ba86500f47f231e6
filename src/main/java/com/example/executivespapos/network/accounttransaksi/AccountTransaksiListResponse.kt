/*
 * List reply that pairs a success flag and message with nullable records.
 */
package com.example.executivespapos.network.accounttransaksi

data class AccountTransaksiListResponse(
    val success: Boolean,
    val message: String,
    val data: List<AccountTransaksiRecord>?,
)
