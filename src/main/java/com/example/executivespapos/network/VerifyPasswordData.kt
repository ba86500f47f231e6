/*
 * Carries a single flag telling whether a password check was verified.
 */
package com.example.executivespapos.network

data class VerifyPasswordData(
    val verified: Boolean
)
