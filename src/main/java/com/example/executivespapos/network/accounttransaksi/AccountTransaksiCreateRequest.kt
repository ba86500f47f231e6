/*
 * Body for the create and update calls; source may be null.
 */
package com.example.executivespapos.network.accounttransaksi

data class AccountTransaksiCreateRequest(
    val nama_account: String,
    val source: String?,
)
