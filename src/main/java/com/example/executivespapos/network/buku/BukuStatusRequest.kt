/*
 * Body for updateBookStatus, carrying only the new status string.
 */
package com.example.executivespapos.network.buku

data class BukuStatusRequest(
    val status: String
)
