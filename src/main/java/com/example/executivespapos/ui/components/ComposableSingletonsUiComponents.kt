/*
 * Holds one stored composable lambda that renders HomeIcon for reuse.
 */
package com.example.executivespapos.ui.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsUiComponents {
    val `lambda-1114907897`: @Composable () -> Unit = @Composable {
        HomeIcon()
    }
}
