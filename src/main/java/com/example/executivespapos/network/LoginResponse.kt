/*
 * Success flag, message and nullable LoginData payload for login calls.
 */
package com.example.executivespapos.network

data class LoginResponse(
    val success: Boolean,
    val message: String,
    val data: LoginData?
)
