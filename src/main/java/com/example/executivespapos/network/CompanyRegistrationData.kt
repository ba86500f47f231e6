/*
 * Payload of CompanyRegistrationResponse carrying the registered company's credentials, dates and
 * status fields.
 */
package com.example.executivespapos.network

/**
 * Only subscription_status and email_terkirim carry defaults, null and false.
 */
data class CompanyRegistrationData(
    val nama_perusahaan: String,
    val nama_owner: String,
    val kode_perusahaan: String,
    val username: String,
    val password: String,
    val versi: String,
    val masa_kontrak_bulan: Int,
    val tanggal_mulai: String,
    val tanggal_selesai: String?,
    val subscription_status: String? = null,
    val google_email: String?,
    val email_terkirim: Boolean = false
)
