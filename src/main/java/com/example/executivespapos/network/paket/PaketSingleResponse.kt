/*
 * Wraps one package result with a success flag and message; data is nullable.
 */
package com.example.executivespapos.network.paket

data class PaketSingleResponse(
    val success: Boolean,
    val message: String,
    val data: PaketRecord?
)
