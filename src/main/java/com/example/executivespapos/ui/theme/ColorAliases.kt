package com.example.executivespapos.ui.theme

/**
 * The lower-case names that screens import: the same colours as in Color.kt.
 */
val spaBackground = SpaBackground
val spaSurface = SpaSurface
val spaSurfaceElevated = SpaSurfaceElevated
val spaPrimary = SpaPrimary
val spaTextPrimary = SpaTextPrimary
val spaTextSecondary = SpaTextSecondary
val spaBorder = SpaBorder
val spaError = SpaError
