/*
 * Carries edited user fields; unlike the create model, password may be null.
 */
package com.example.executivespapos.network.user

data class UserUpdateModel(
    val username: String,
    val password: String?,
    val role: String,
    val status_user: String
)
