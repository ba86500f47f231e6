package com.example.executivespapos.ui.theme

/**
 * The lower-case names that screens import: the same colours as in Color.kt.
 */
val spaPrimary = SpaPrimary
val spaTextPrimary = SpaTextPrimary
val spaBorder = SpaBorder
