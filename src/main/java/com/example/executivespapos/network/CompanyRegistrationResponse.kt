/*
 * Envelope with a success flag, message and nullable CompanyRegistrationData payload.
 */
package com.example.executivespapos.network

data class CompanyRegistrationResponse(
    val success: Boolean,
    val message: String,
    val data: CompanyRegistrationData?
)
