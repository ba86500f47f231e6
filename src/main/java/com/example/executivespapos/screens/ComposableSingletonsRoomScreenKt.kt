/*
 * Holds fixed Compose content as properties of one object, so a screen can pass the same lambda
 * instances into component slots instead of building new ones. The lambdas take no parameters and
 * read no state, so what they draw depends only on the theme values and icon components they call.
 * Those typed with a RowScope receiver fit row-based content slots such as button bodies, and the
 * others fit plain slots such as icons and titles.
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

// Static composable content shared by the room screen (icons, dialog and button labels).
internal object `ComposableSingletons$RoomScreenKt` {
  internal val `lambda$622013583`: @Composable () -> Unit = {
    EditIcon()
  }

  /**
   * Gives the refresh icon the spaTextPrimary tint, and its contentDescription is the label
   * accessibility services read.
   */
  internal val `lambda$1211791066`: @Composable () -> Unit = {
    Icon(Icons.Default.Refresh, contentDescription = "Refresh", tint = spaTextPrimary)
  }

  internal val `lambda$691275409`: @Composable () -> Unit = {
    PlusIcon()
  }

  /**
   * Draws the same refresh icon as the property above, but as a separate property.
   */
  internal val `lambda$83934307`: @Composable () -> Unit = {
    Icon(Icons.Default.Refresh, contentDescription = "Refresh", tint = spaTextPrimary)
  }

  internal val `lambda$_1279734310`: @Composable () -> Unit = {
    PlusIcon()
  }

  /**
   * Because of the RowScope receiver, this text can only be passed where a RowScope slot is
   * expected.
   */
  internal val `lambda$2039811811`: @Composable RowScope.() -> Unit = {
    Text("Ya")
  }

  internal val `lambda$_1606562715`: @Composable RowScope.() -> Unit = {
    Text("Tidak")
  }

  internal val `lambda$1671656106`: @Composable () -> Unit = {
    Text("Konfirmasi Status")
  }

  internal val `lambda$503077087`: @Composable RowScope.() -> Unit = {
    Text("OK")
  }

  internal val `lambda$_1039203738`: @Composable () -> Unit = {
    Text("Informasi")
  }

  internal val `lambda$_195392864`: @Composable () -> Unit = {
    Text("Nama Room/Table")
  }

  /**
   * The styling here (12.sp, medium weight, SpaTextSecondary, 4.dp horizontal padding) matches the
   * next label, so changing one without the other makes the two labels look different.
   */
  internal val `lambda$_1723987591`: @Composable () -> Unit = {
    Text(
      "Lokasi",
      modifier = Modifier.padding(horizontal = 4.dp),
      color = SpaTextSecondary,
      fontSize = 12.sp,
      fontWeight = FontWeight.Medium
    )
  }

  internal val `lambda$907204350`: @Composable () -> Unit = {
    Text(
      "Tipe Room",
      modifier = Modifier.padding(horizontal = 4.dp),
      color = SpaTextSecondary,
      fontSize = 12.sp,
      fontWeight = FontWeight.Medium
    )
  }

  /**
   * Uses spaPrimary, while the paired label below keeps the default text color.
   */
  internal val `lambda$448887801`: @Composable RowScope.() -> Unit = {
    Text("Batal", color = spaPrimary)
  }

  internal val `lambda$_252111834`: @Composable RowScope.() -> Unit = {
    Text("Simpan")
  }
}
