/*
 * Wraps a server response: a success flag, a message and an optional payload of type T.
 */
package com.example.executivespapos.network

data class ApiEnvelope<T>(
    val success: Boolean,
    val message: String,
    val data: T?
)
