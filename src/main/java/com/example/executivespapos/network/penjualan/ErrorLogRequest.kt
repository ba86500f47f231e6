package com.example.executivespapos.network.penjualan

/**
 * Only module is required. Level defaults to "ERROR", and every other field can stay null when its
 * detail is unknown.
 */
data class ErrorLogRequest(
    val module: String,
    val action: String? = null,
    val level: String = "ERROR",
    val message_user: String? = null, // Pesan singkat
    val message_error: String? = null, // Detail error
    val exception: String? = null, // Nama exception Java/Kotlin
    val stack_trace: String? = null, // Full stack trace
    val http_method: String? = null, // GET, POST, etc
    val endpoint: String? = null,
    val http_status: Int? = null, // 500, 404, etc
    val request_data: String? = null, // Payload yang dikirim
    val response_data: String? = null, // Response dari server
    val id_penjualan: Long? = null,
    val device_info: String? = null,
    val app_version: String? = null
)
