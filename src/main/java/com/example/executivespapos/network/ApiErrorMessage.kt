/*
 * Turns failed requests into Indonesian messages for the user, naming the operation that failed.
 * HTTP failures go through friendlyHttpError, which may pass on the server's own text once
 * looksTechnical has screened it. Thrown errors go through friendlyExceptionError, which picks a
 * message by exception type.
 */
package com.example.executivespapos.network

import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun friendlyHttpError(
    operation: String,
    code: Int,
    serverMessage: String? = null
): String {
    // A null or whitespace-only server message becomes empty here, so it falls through to the
    // status-code table.
    val cleanServerMessage = serverMessage?.trim().orEmpty()

    // This check comes first, so a 401 always yields the login prompt even when the server
    // supplied its own message.
    if (code == 401) {
        return "Sesi kadaluarsa. Silahkan Login kembali."
    }

    // Prefer the server's own message unless it looks like internal details
    if (cleanServerMessage.isNotBlank() && !looksTechnical(cleanServerMessage)) {
        return cleanServerMessage
    }

    // Example: code 503 with the message "HTTP 503 Service Unavailable" is rejected as technical
    // and lands in the 500..599 branch, while an unlisted code such as 418 gets the generic
    // failure text.
    return when (code) {
        400 -> "$operation tidak dapat diproses. Periksa kembali data yang dimasukkan."
        401 -> "Sesi kadaluarsa. Silahkan Login kembali."
        403 -> "Anda tidak memiliki izin untuk melakukan tindakan ini."
        404 -> "$operation tidak ditemukan."
        409 -> "$operation tidak dapat diproses karena data sedang digunakan."
        422 -> "$operation tidak dapat diproses. Periksa kembali data yang dimasukkan."
        in 500..599 -> "Terjadi gangguan pada server saat $operation. Silakan coba lagi."
        else -> "$operation gagal. Silakan coba lagi."
    }
}

fun friendlyExceptionError(
    operation: String,
    throwable: Throwable
): String {
    // The first three types are IOException subclasses, so they must come before the IOException
    // branch or they would get its generic text.
    return when (throwable) {
        is SocketTimeoutException ->
            "Waktu koneksi habis saat $operation. Silakan coba lagi."

        is UnknownHostException ->
            "Server tidak dapat dihubungi saat $operation. Periksa koneksi jaringan."

        is EOFException ->
            "Respons server terputus saat $operation. Silakan coba lagi."

        is IOException ->
            "Komunikasi dengan server gagal saat $operation. Silakan coba lagi."

        else ->
            "Terjadi kesalahan saat $operation. Silakan coba lagi."
    }
}

// Detects messages containing URLs, exception names or raw HTTP status text
private fun looksTechnical(message: String): Boolean {
    val normalized = message.lowercase()

    // Matching is by substring, so any message containing "socket" or "exception" anywhere counts
    // as technical. The regex also catches "http 404" and "http404", with or without spaces.
    return normalized.contains("http://") ||
        normalized.contains("https://") ||
        normalized.contains("stacktrace") ||
        normalized.contains("exception") ||
        normalized.contains("nullpointer") ||
        normalized.contains("socket") ||
        normalized.contains("jsonexception") ||
        Regex("""\bhttp\s*\d{3}\b""").containsMatchIn(normalized)
}
