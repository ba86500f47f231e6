/*
 * Envelope returned by getPakets. Because data is nullable, callers must handle a missing list.
 */
package com.example.executivespapos.network.paket

data class PaketListResponse(
    val success: Boolean,
    val message: String,
    val data: List<PaketRecord>?
)
