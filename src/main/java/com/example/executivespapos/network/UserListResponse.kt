/*
 * Pairs a success flag and message with a nullable list of user records.
 */
package com.example.executivespapos.network

data class UserListResponse(
    val success: Boolean,
    val message: String,
    val data: List<UserRecord>?
)
