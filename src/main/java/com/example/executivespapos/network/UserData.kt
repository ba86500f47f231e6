/*
 * Describes one user, where the company id and name are optional and default to null.
 */
package com.example.executivespapos.network

data class UserData(
    val id_user: Long,
    val id_perusahaan: String? = null,
    val nama_perusahaan: String? = null,
    val username: String,
    val role: String,
    val status_user: String
)
