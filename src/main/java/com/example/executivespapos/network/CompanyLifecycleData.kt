/*
 * Lifecycle payload: warning flag, days remaining, two optional string fields.
 */
package com.example.executivespapos.network

data class CompanyLifecycleData(
    val warning: Boolean,
    val days_remaining: Int,
    val aktivitas_terakhir_pada: String?,
    val penghapusan_pada: String?
)
