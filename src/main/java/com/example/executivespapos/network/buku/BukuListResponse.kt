/*
 * Envelope for the list call; data may be null rather than empty.
 */
package com.example.executivespapos.network.buku

data class BukuListResponse(
    val success: Boolean,
    val message: String,
    val data: List<BukuRecord>?
)
