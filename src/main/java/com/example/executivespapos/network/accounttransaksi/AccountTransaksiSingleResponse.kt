/*
 * Single-record reply shared by the create, update and status endpoints.
 */
package com.example.executivespapos.network.accounttransaksi

data class AccountTransaksiSingleResponse(
    val success: Boolean,
    val message: String,
    val data: AccountTransaksiRecord?,
)
