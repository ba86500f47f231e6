/*
 * Pairs a success flag with a message and an OpenTransactionData, both of which may be null.
 */
package com.example.executivespapos.network.penjualan

data class OpenTransactionResponse(
    val success: Boolean,
    val message: String?,
    val data: OpenTransactionData?
)
