/*
 * Registration input: two name fields plus a Google ID token string.
 */
package com.example.executivespapos.network

data class CompanyRegistrationRequest(
    val nama_perusahaan: String,
    val nama_owner: String,
    val google_id_token: String
)
