package com.example.executivespapos.network

/**
 * Class untuk Response Google Play verification.
 */
data class VerifyGooglePlayResponse(
    val success: Boolean,
    val message: String,
    val code: String? = null,
    val data: SubscriptionData? = null
)
