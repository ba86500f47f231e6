/*
 * Carries edited user fields; only the password may be null.
 */
package com.example.executivespapos.network

data class UserUpdateRequest(
    val username: String,
    val password: String?,
    val role: String,
    val status_user: String
)
