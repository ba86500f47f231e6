/*
 * Envelope for the lifecycle call; a null data field leads the worker to finish with success.
 */
package com.example.executivespapos.network

data class CompanyLifecycleResponse(
    val success: Boolean,
    val message: String,
    val data: CompanyLifecycleData?
)
