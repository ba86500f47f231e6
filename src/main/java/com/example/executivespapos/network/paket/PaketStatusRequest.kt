/*
 * Request body holding just a package status string.
 */
package com.example.executivespapos.network.paket

data class PaketStatusRequest(
    val status: String
)
