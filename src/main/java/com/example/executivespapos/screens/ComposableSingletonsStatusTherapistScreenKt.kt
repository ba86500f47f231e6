package com.example.executivespapos.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.example.executivespapos.ui.theme.SpaTextPrimary

/**
 * Cached composable lambda instances used by the `StatusTherapistScreen` composable.
 * Each lambda is created once with a fixed key so it can be reused across compositions.
 */
object `ComposableSingletons$StatusTherapistScreenKt` {
  /**
   * Emits the refresh icon.
   */
  internal val `lambda$1478990576`: @Composable () -> Unit = composableLambdaInstance(1478990576, false, @Composable {
    // The tint is fixed to SpaTextPrimary, so this icon ignores the surrounding content color.
    // Screen readers announce the description.
    Icon(imageVector = Icons.Default.Refresh, contentDescription = "Refresh", tint = SpaTextPrimary)
  }) as @Composable () -> Unit

  /**
   * Emits Text containing the string `Konfirmasi Status`
   */
  internal val `lambda$798807857`: @Composable () -> Unit = composableLambdaInstance(798807857, false, @Composable {
    // This lambda captures nothing, so one shared instance stays valid for every composition of
    // the screen.
    Text("Konfirmasi Status")
  }) as @Composable () -> Unit

  /**
   * Emits Text containing the string `Batal`
   */
  internal val `lambda$557188630`: @Composable RowScope.() -> Unit = {
    // The RowScope receiver lets this lambda be passed directly as a Material3 button's content.
    Text("Batal")
  }

  /**
   * Emits Text containing the string `Ya`
   */
  internal val `lambda$1429599192`: @Composable RowScope.() -> Unit = {
    Text("Ya")
  }

  /**
   * Emits Text containing the string `Informasi`
   */
  internal val `lambda$_1948740056`: @Composable () -> Unit = composableLambdaInstance(-1948740056, false, @Composable {
    // The `false` flag leaves the lambda untracked for invalidation, which holds because it reads
    // no state.
    Text("Informasi")
  }) as @Composable () -> Unit

  /**
   * Emits Text containing the string `OK`
   */
  internal val `lambda$1123212257`: @Composable RowScope.() -> Unit = {
    Text("OK")
  }
}
