/*
 * Carries a success flag, message, and one nullable TransaksiBukuRecord.
 */
package com.example.executivespapos.network.transaksibuku

data class TransaksiBukuSingleResponse(
    val success: Boolean,
    val message: String,
    val data: TransaksiBukuRecord?
)
