/*
 * Holds fixed composable lambdas, each created once as a property of this object, that draw a
 * single icon or text label so callers can pass the same instance as slot content on every
 * recomposition.
 */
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

internal object `ComposableSingletons$AccountTransaksiScreenKt` {
  internal val `lambda$1164035186`: @Composable () -> Unit = { EditIcon() }

  /**
   * Draws the material Refresh icon tinted with spaTextPrimary; the contentDescription gives
   * accessibility services a spoken label.
   */
  internal val `lambda$-434185647`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Refresh, contentDescription = "Refresh", tint =
        spaTextPrimary)
  }

  internal val `lambda$1395041096`: @Composable () -> Unit = { PlusIcon() }

  /**
   * Draws exactly what the lambda above draws, but is a separate value.
   */
  internal val `lambda$491443866`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Refresh, contentDescription = "Refresh", tint =
        spaTextPrimary)
  }

  internal val `lambda$1557033297`: @Composable () -> Unit = { PlusIcon() }

  internal val `lambda$695954058`: @Composable () -> Unit = { Text("Konfirmasi Status") }

  /**
   * This lambda and the next three take a RowScope receiver, so they fit slots typed RowScope.()
   * -> Unit, such as material3 Button content.
   */
  internal val `lambda$-2144526781`: @Composable RowScope.() -> Unit = { Text("Ya") }

  internal val `lambda$1429521093`: @Composable RowScope.() -> Unit = { Text("Tidak") }

  internal val `lambda$329481444`: @Composable RowScope.() -> Unit = { Text("Simpan") }

  internal val `lambda$-490900941`: @Composable RowScope.() -> Unit = { Text("Batal") }

  internal val `lambda$333536207`: @Composable () -> Unit = { Text("Nama Account") }
}
