package com.example.executivespapos.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor yang mendeteksi HTTP 401 Unauthorized pada request yang
 * membawa token autentikasi dan memicu callback sesi kedaluwarsa.
 *
 * Request tanpa header `Authorization` diabaikan.
 */
internal class SessionExpiredInterceptor(
    private val onSessionExpired: () -> Unit,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Responses other than 401 pass straight through.
        if (response.code != 401) return response

        // A 401 on a request with no token, or a blank one, is not treated as an expired session.
        val isAuthenticatedRequest = !request.header("Authorization").isNullOrBlank()
        if (isAuthenticatedRequest) {
            // Runs synchronously on the thread executing the call. The 401 response is still
            // returned afterwards.
            onSessionExpired()
        }
        return response
    }
}
