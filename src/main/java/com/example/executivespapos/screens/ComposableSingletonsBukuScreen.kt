package com.example.executivespapos.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.example.executivespapos.ui.components.EditIcon
import com.example.executivespapos.ui.components.PlusIcon
import com.example.executivespapos.ui.theme.spaTextPrimary

/**
 * The capture-less lambdas of BukuScreen.kt (the book list's edit icon, the button icons and
 * labels); the screen takes them from here, so the compiler makes no second object of this name.
 */
internal object `ComposableSingletons$BukuScreenKt` {
  internal val `lambda$-1029623804`: @Composable () -> Unit = { EditIcon() }

  internal val refreshIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Refresh, contentDescription = "Refresh", tint = spaTextPrimary)
  }

  internal val plusIcon: @Composable () -> Unit = { PlusIcon() }

  internal val simpan: @Composable RowScope.() -> Unit = { Text("Simpan") }

  internal val batal: @Composable RowScope.() -> Unit = { Text("Batal") }
}
