/*
 * Login payload inside LoginResponse: token, Long expires_in and UserData.
 */
package com.example.executivespapos.network

data class LoginData(
    val token: String,
    val expires_in: Long,
    val user: UserData
)
