/*
 * PATCH body that carries only the new status string for one account.
 */
package com.example.executivespapos.network.accounttransaksi

data class AccountTransaksiStatusRequest(
    val status: String,
)
