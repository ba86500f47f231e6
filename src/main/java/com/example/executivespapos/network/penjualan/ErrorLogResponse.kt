/*
 * Carries a required success flag and a message that defaults to null.
 */
package com.example.executivespapos.network.penjualan

data class ErrorLogResponse(
    val success: Boolean,
    val message: String? = null
)
