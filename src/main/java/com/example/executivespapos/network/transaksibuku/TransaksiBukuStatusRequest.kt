/*
 * Request body holding a single status string and no other fields.
 */
package com.example.executivespapos.network.transaksibuku

data class TransaksiBukuStatusRequest(
    val status: String
)
