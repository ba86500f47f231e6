/*
 * Classifies a Google client ID string as configured or as a placeholder.
 */
package com.example.executivespapos.network

object GoogleAuthConfiguration {
    fun isConfigured(clientId: String): Boolean {
        val normalized = clientId.trim()
        // " abc.apps.googleusercontent.com " passes after trimming, while "YOUR_ID" fails.
        return normalized.isNotEmpty() &&
            !normalized.startsWith("YOUR_") &&
            normalized.endsWith(".apps.googleusercontent.com")
    }

    fun isPlaceholder(clientId: String): Boolean = !isConfigured(clientId)
}
