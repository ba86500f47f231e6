/*
 * Carries the username, password, role and status for creating a user.
 */
package com.example.executivespapos.network

data class UserCreateRequest(
    val username: String,
    val password: String,
    val role: String,
    val status_user: String
)
