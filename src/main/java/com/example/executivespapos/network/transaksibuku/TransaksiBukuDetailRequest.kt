package com.example.executivespapos.network.transaksibuku

/**
 * Request Models for API
 */
data class TransaksiBukuDetailRequest(
    val id_account: Long,
    val keterangan: String,
    val debet: Double,
    val kredit: Double
)
