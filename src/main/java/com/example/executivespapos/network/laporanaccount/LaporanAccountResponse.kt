/*
 * Report call envelope; data is nullable and needs checking before use.
 */
package com.example.executivespapos.network.laporanaccount

data class LaporanAccountResponse(
    val success: Boolean,
    val message: String,
    val data: LaporanAccountData?
)
