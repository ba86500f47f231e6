package com.example.executivespapos.ui.theme

import androidx.compose.ui.graphics.Color

/** Dropdown menus: background, 1 dp border, and the row of the current choice. */
val SpaPopup = Color(0xFF10263A)
val SpaPopupBorder = Color(0xFF2A475C)
val SpaPopupSelected = Color(0xFF1B3A50)
