/*
 * Carries a success flag, message, and a nullable TransaksiBukuData payload.
 */
package com.example.executivespapos.network.transaksibuku

data class TransaksiBukuResponse(
    val success: Boolean,
    val message: String,
    val data: TransaksiBukuData?
)
