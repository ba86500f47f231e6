/*
 * Wraps composable content in Material 3 theming so that descendants read the spa palette through
 * MaterialTheme.colorScheme.
 */
package com.example.executivespapos.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Any color role not named here keeps the default from darkColorScheme, so those roles will not
 * match the spa palette.
 */
private val ExecutiveSpaDarkColorScheme = darkColorScheme(
    primary = SpaPrimary,
    onPrimary = SpaBackground,
    secondary = SpaPrimaryDark,
    onSecondary = SpaTextPrimary,

    tertiary = SpaInfo,
    onTertiary = SpaBackground,
    background = SpaBackground,
    onBackground = SpaTextPrimary,
    surface = SpaSurface,
    onSurface = SpaTextPrimary,
    surfaceVariant = SpaSurfaceElevated,
    onSurfaceVariant = SpaTextSecondary,
    error = SpaError,
    onError = SpaTextPrimary,
    outline = SpaBorder
)

@Composable
fun ExecutiveSpaPOSTheme(
    content: @Composable () -> Unit
) {
    // The dark scheme is applied unconditionally, whatever the system's light or dark setting.
    MaterialTheme(
        colorScheme = ExecutiveSpaDarkColorScheme,
        content = content
    )
}
