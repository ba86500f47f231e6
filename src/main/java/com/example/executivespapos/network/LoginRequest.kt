/*
 * Login credentials: id_perusahaan, username and password, all non-null strings.
 */
package com.example.executivespapos.network

data class LoginRequest(
    val id_perusahaan: String,
    val username: String,
    val password: String
)
