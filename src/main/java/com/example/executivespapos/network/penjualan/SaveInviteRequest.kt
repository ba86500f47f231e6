/*
 * Request holder with a required jenis_invite, while id_therapist and id_user may be null.
 */
package com.example.executivespapos.network.penjualan

data class SaveInviteRequest(
    val jenis_invite: String,
    val id_therapist: Long?,
    val id_user: Long?
)
