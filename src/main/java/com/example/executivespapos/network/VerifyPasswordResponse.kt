/*
 * Pairs a success flag and a message with verification data that defaults to null.
 */
package com.example.executivespapos.network

data class VerifyPasswordResponse(
    val success: Boolean,
    val message: String,
    val data: VerifyPasswordData? = null
)
