/*
 * Pairs an id_user with its username, as listed in gro_users.
 */
package com.example.executivespapos.network.penjualan

data class GroUser(
    val id_user: Long,
    val username: String
)
