/*
 * Holds fixed composable lambdas as fields of one internal object, so each is built once and the
 * same instance can be reused as slot content. Some are plain content lambdas, while others take a
 * RowScope receiver and fit only slots laid out as a row. None takes parameters or reads state, so
 * each always draws the same icon or label.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.ui.components.EditIcon
import com.example.executivespapos.ui.components.PlusIcon
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

// Shared composable lambdas used by the user screen.
internal object `ComposableSingletons$UserScreenKt` {
  internal val `lambda$-1070188316`: @Composable () -> Unit = {
     EditIcon()
  }

  /**
   * Same content as lambda$-872692797, but a separate instance, so editing one leaves the other
   * unchanged.
   */
  internal val `lambda$1436945978`: @Composable () -> Unit = {
     Icon(Icons.Default.Refresh, contentDescription = "Refresh", tint = spaTextPrimary)
  }

  internal val `lambda$-1316585963`: @Composable () -> Unit = {
     PlusIcon()
  }

  internal val `lambda$-872692797`: @Composable () -> Unit = {
     Icon(Icons.Default.Refresh, contentDescription = "Refresh", tint = spaTextPrimary)
  }

  /**
   * Duplicates lambda$-1316585963 as its own instance.
   */
  internal val `lambda$-44274082`: @Composable () -> Unit = {
     PlusIcon()
  }

  internal val `lambda$-1434218566`: @Composable () -> Unit = {
     Text("Konfirmasi Status")
  }

  /**
   * The RowScope receiver limits this label to row-scoped slots, and without explicit styling it
   * takes the surrounding default text style and color.
   */
  internal val `lambda$-1066062861`: @Composable RowScope.() -> Unit = {
     Text("Ya")
  }

  internal val `lambda$-417470091`: @Composable RowScope.() -> Unit = {
     Text("Tidak")
  }

  internal val `lambda$-1533301626`: @Composable () -> Unit = {
     Text("Informasi")
  }

  internal val `lambda$8979199`: @Composable RowScope.() -> Unit = {
     Text("OK")
  }

  internal val `lambda$-657495133`: @Composable () -> Unit = {
     Text("Nama User")
  }

  /**
   * Unlike the other labels, this one sets its own secondary color, 12sp medium weight and 4dp
   * side padding.
   */
  internal val `lambda$-1360309828`: @Composable () -> Unit = {
    Text(
       text = "Hak Akses",
       modifier = Modifier.padding(horizontal = 4.dp),
       color = SpaTextSecondary,
       fontSize = 12.sp,
       fontWeight = FontWeight.Medium
    )
  }

  internal val `lambda$1116325959`: @Composable () -> Unit = {
     Text("Konfirmasi Password")
  }

  /**
   * The only row-scoped label here with an explicit color, spaPrimary.
   */
  internal val `lambda$-918858185`: @Composable RowScope.() -> Unit = {
     Text("Batal", color = spaPrimary)
  }

  internal val `lambda$-1109978396`: @Composable RowScope.() -> Unit = {
     Text("Simpan")
  }
}
