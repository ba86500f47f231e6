/*
 * Pairs a success flag and a message with a UserData payload that may be null.
 */
package com.example.executivespapos.network

data class VerifyTokenResponse(
    val success: Boolean,
    val message: String,
    val data: UserData?
)
