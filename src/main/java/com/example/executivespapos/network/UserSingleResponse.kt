/*
 * Pairs a success flag and a message with one user record that may be null.
 */
package com.example.executivespapos.network

data class UserSingleResponse(
    val success: Boolean,
    val message: String,
    val data: UserRecord?
)
