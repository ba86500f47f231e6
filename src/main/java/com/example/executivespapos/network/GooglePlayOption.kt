/*
 * Reports whether Google Play is configured, with nullable product_id and message.
 */
package com.example.executivespapos.network

data class GooglePlayOption(
    val configured: Boolean,
    val product_id: String?,
    val message: String
)
