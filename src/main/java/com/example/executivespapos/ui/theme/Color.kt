/*
 * Defines the app's fixed palette as opaque Compose colors, which the theme file maps onto
 * Material color roles.
 */
package com.example.executivespapos.ui.theme

import androidx.compose.ui.graphics.Color

val SpaBackground = Color(0xFF061321)
val SpaSurface = Color(0xFF0D1E2D)
val SpaSurfaceElevated = Color(0xFF142A3B)

val SpaPrimary = Color(0xFF35C98A)
val SpaPrimaryDark = Color(0xFF239A68)
val SpaTextPrimary = Color(0xFFF5F8FA)
val SpaTextSecondary = Color(0xFF9AAEBC)
val SpaTextMuted = Color(0xFF6F8492)
val SpaBorder = Color(0xFF1D3546)

/**
 * Same value as SpaPrimary but a separate constant, so changing one leaves the other unchanged.
 */
val SpaSuccess = Color(0xFF35C98A)
val SpaWarning = Color(0xFFFFC857)
val SpaError = Color(0xFFE57373)
val SpaInfo = Color(0xFF64B5F6)
