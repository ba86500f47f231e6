package com.example.executivespapos.network

/**
 * Class untuk Request Body verifikasi Google Play Purchase Token.
 */
data class VerifyGooglePlayRequest(
    val purchase_token: String
)
