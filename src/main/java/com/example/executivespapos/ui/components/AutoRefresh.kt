/*
 * Runs onRefresh on a fixed delay while enabled, in a coroutine tied to composition.
 */
package com.example.executivespapos.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

@Composable
fun AutoRefresh(
    intervalMillis: Long = 5_000L,
    enabled: Boolean = true,
    onRefresh: () -> Unit
) {
    // Lets the loop call the newest onRefresh without restarting the timer.
    val latestRefresh = rememberUpdatedState(onRefresh)

    LaunchedEffect(enabled, intervalMillis) {
        if (!enabled) return@LaunchedEffect

        while (isActive) {
            // The first refresh comes one full interval after start, not at once.
            delay(intervalMillis)
            latestRefresh.value()
        }
    }
}
