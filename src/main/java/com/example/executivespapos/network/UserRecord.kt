/*
 * Holds one user's numeric id, username, role and status as plain values.
 */
package com.example.executivespapos.network

data class UserRecord(
    val id_user: Long,
    val username: String,
    val role: String,
    val status_user: String
)
