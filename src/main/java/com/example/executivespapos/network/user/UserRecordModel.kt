/*
 * Holds a user as listed, keyed by id_user, with no password field.
 */
package com.example.executivespapos.network.user

data class UserRecordModel(
    val id_user: Long,
    val username: String,
    val role: String,
    val status_user: String
)
