/*
 * Groups eight settings values into one immutable request object; every field is required, with no
 * defaults or nullable types.
 */
package com.example.executivespapos.network.setting

data class SettingUpdateRequest(
    val nama_perusahaan: String,
    val Alamat_perusahaan: String,
    val PPN: Int,
    val Happy_Hour_Start: Int,
    val Happy_Hour_End: Int,
    val Komisi_Invite_Therapist: Double,
    val komisi_invite_GRO: Double,
    val uang_makan_therapist: Double,
)
