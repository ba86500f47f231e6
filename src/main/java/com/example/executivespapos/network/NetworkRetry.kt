/*
 * Runs a suspending operation and retries it once if it throws IOException.
 */
package com.example.executivespapos.network

import java.io.IOException
import kotlinx.coroutines.delay

suspend fun <T> withSingleNetworkRetry(delayMillis: Long = 250, operation: suspend () -> T): T {
    // A second IOException, or any other exception, propagates to the caller.
    return try { operation() } catch (e: IOException) { delay(delayMillis); operation() }
}
