/*
 * Holds an error report sent to the server. Every field is nullable and defaults to null, so a
 * caller can fill in only what it knows, such as message_error, endpoint and http_status.
 */
package com.example.executivespapos.network.laporan

data class LaporanErrorLogRequest(
    val action: String? = null,
    val level: String? = null,
    val message_user: String? = null,
    val message_error: String? = null,
    val exception: String? = null,
    val stack_trace: String? = null,
    val http_method: String? = null,
    val endpoint: String? = null,
    val http_status: Int? = null,
    val request_data: String? = null,
    val response_data: String? = null,
    val device_info: String? = null,
    val app_version: String? = null,
)
