/*
 * Holds the reply to an error-log post: a success flag and an optional message.
 */
package com.example.executivespapos.network.laporan

data class LaporanErrorLogResponse(
    val success: Boolean,
    val message: String? = null,
)
