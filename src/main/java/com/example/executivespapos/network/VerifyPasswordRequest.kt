/*
 * Carries the single password string that is sent for checking.
 */
package com.example.executivespapos.network

data class VerifyPasswordRequest(
    val password: String
)
