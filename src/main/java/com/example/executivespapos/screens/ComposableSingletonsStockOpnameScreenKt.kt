package com.example.executivespapos.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.executivespapos.ui.theme.SpaTextPrimary

/**
 * A collection of stable lambda objects used by the `StockOpnameScreen` composable for reuse
 * between composition and recomposition.
 */
object `ComposableSingletons$StockOpnameScreenKt` {
  /**
   * Emits the copy icon for the description.
   */
  internal val `lambda$820286000`: @Composable () -> Unit = composableLambdaInstance(820286000, false, @Composable {
    // The fixed tint ignores the local content color. Accessibility services announce the
    // description because there is no visible label.
    Icon(
      imageVector = Icons.Default.ContentCopy, contentDescription = "Copy Keterangan",
      tint = SpaTextPrimary
    )
  }) as @Composable () -> Unit

  /**
   * Emits the 18dp add icon for increasing the physical stock.
   */
  internal val `lambda$_1065330320`: @Composable () -> Unit = composableLambdaInstance(-1065330320, false, @Composable {
    // 18dp overrides the Icon default of 24dp. Keep it equal to the remove icon so both buttons
    // match.
    Icon(
      imageVector = Icons.Default.Add, contentDescription = "Tambah Stock Fisik",
      modifier = Modifier.size(18.dp), tint = SpaTextPrimary
    )
  }) as @Composable () -> Unit

  /**
   * Emits the 18dp remove icon for decreasing the physical stock.
   */
  internal val `lambda$_290580921`: @Composable () -> Unit = composableLambdaInstance(-290580921, false, @Composable {
    // This icon must stay the same size as the add icon above.
    Icon(
      imageVector = Icons.Default.Remove, contentDescription = "Kurangi Stock Fisik",
      modifier = Modifier.size(18.dp), tint = SpaTextPrimary
    )
  }) as @Composable () -> Unit

  /**
   * Emits Text containing the string `Informasi`
   */
  internal val `lambda$904955953`: @Composable () -> Unit = composableLambdaInstance(904955953, false, @Composable {
    // The `false` flag leaves these lambdas untracked for invalidation, which holds because they
    // read no state and capture nothing.
    Text("Informasi")
  }) as @Composable () -> Unit

  /**
   * Emits Text containing the string `OK`
   */
  internal val `lambda$_696585942`: @Composable RowScope.() -> Unit = {
    // A plain composable lambda: wrapped in composableLambdaInstance, the runtime's call would cast
    // the inner composable lambda instance to a receiver function and fail.
    Text("OK")
  }
}
