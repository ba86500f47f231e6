/*
 * Envelope for the create, update, status and delete calls; data is nullable.
 */
package com.example.executivespapos.network.buku

data class BukuSingleResponse(
    val success: Boolean,
    val message: String,
    val data: BukuRecord?
)
