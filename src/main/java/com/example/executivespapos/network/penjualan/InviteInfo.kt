/*
 * Holds a jenis_invite, plus an id_therapist and an id_user that may each be null.
 */
package com.example.executivespapos.network.penjualan

data class InviteInfo(
    val jenis_invite: String,
    val id_therapist: Long?,
    val id_user: Long?
)
