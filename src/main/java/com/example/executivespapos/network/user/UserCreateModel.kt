/*
 * Carries the fields needed to create a user, password included.
 */
package com.example.executivespapos.network.user

data class UserCreateModel(
    val username: String,
    val password: String,
    val role: String,
    val status_user: String
)
