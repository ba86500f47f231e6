/*
 * Generic response wrapper that pairs a success flag and message with a typed data payload.
 */
package com.example.executivespapos.network.core

data class ApiEnvelope<T>(
    val success: Boolean,
    val message: String,
    val data: T,
)
