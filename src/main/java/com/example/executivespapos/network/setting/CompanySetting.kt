/*
 * Holds company configuration values; every field is nullable, so callers must null-check before
 * using any of them.
 */
package com.example.executivespapos.network.setting

data class CompanySetting(
    val id_setting: Long?,
    val PPN: Int?,
    val Happy_Hour_Start: Int?,
    val Happy_Hour_End: Int?,
    val Komisi_Invite_Therapist: Double?,
    val komisi_invite_GRO: Double?,
    val uang_makan_therapist: Double?
)
