/*
 * Holds fixed composable lambdas that supply the text and icons for the buttons, dialogs and icon
 * buttons of the sales-transaction input screen. Each property is built once, when the object is
 * first used, so every recomposition passes the same instance into a slot. Properties typed
 * RowScope.() -> Unit can fill row-receiver content slots, such as button bodies, while plain ()
 * -> Unit ones fit slots without a receiver. None takes parameters or holds state, so they can be
 * used in any order.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Kumpulan lambda Compose statis yang dipakai oleh InputTransaksiPenjualanScreen.
 */
object `ComposableSingletons$InputTransaksiPenjualanScreenKt` {
  /**
   * White 14sp text, set apart from the bold 14sp "Proses" label that follows.
   */
  internal val `lambda$_463737211`: @Composable RowScope.() -> Unit = {
    Text("Batal", color = Color.White, fontSize = 14.sp)
  }

  internal val `lambda$_251214600`: @Composable RowScope.() -> Unit = {
    Text("Proses", fontSize = 14.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * Only "Cetak" gets the UiGreen color here, while the "Batal" label just below keeps the default
   * text color.
   */
  internal val `lambda$511509268`: @Composable RowScope.() -> Unit = {
    Text("Cetak", color = UiGreen)
  }

  internal val `lambda$_1483793454`: @Composable RowScope.() -> Unit = {
    Text("Batal")
  }

  /**
   * Uses the plain () -> Unit shape, so it fits a slot with no row receiver.
   */
  internal val `lambda$2068028717`: @Composable () -> Unit = {
    Text("Reprint Bill")
  }

  internal val `lambda$2066370482`: @Composable () -> Unit = {
    Text("Alasan Reprint")
  }

  internal val `lambda$2107310867`: @Composable RowScope.() -> Unit = {
    Text("Tidak")
  }

  internal val `lambda$1771980773`: @Composable RowScope.() -> Unit = {
    Text("OK")
  }

  internal val `lambda$1301395500`: @Composable () -> Unit = {
    Text("Informasi")
  }

  /**
   * The contentDescription gives accessibility services a label for this icon-only control, tinted
   * UiText.
   */
  internal val `lambda$1877993997`: @Composable () -> Unit = {
    Icon(Icons.Default.Close, contentDescription = "Hapus Tamu", tint = UiText)
  }

  /**
   * The icon's contentDescription is null because the "Tambah" text beside it already names the
   * action; 6dp separates icon and text.
   */
  internal val `lambda$1479268373`: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Add, contentDescription = null)
    Spacer(Modifier.width(6.dp))
    Text("Tambah")
  }

  internal val `lambda$1030117809`: @Composable () -> Unit = {
    Icon(Icons.Default.Edit, contentDescription = "Edit", tint = UiGreen)
  }

  internal val `lambda$749961484`: @Composable () -> Unit = {
    Icon(Icons.Default.Delete, contentDescription = "Hapus", tint = UiRed)
  }

  /**
   * Same content as the earlier "Tambah" lambda but a separate instance, so editing one leaves the
   * other unchanged.
   */
  internal val `lambda$1384548504`: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Add, contentDescription = null)
    Spacer(Modifier.width(6.dp))
    Text("Tambah")
  }

  /**
   * Duplicates the earlier "Hapus" delete icon with UiRed tint.
   */
  internal val `lambda$_2121345955`: @Composable () -> Unit = {
    Icon(Icons.Default.Delete, contentDescription = "Hapus", tint = UiRed)
  }

  /**
   * The glyph is drawn at 22sp in UiGreen, next to the Add icon of the following lambda.
   */
  internal val `lambda$_1216389992`: @Composable () -> Unit = {
    Text("\u2212", color = UiGreen, fontSize = 22.sp)
  }

  internal val `lambda$_1602806143`: @Composable () -> Unit = {
    Icon(Icons.Default.Add, contentDescription = null, tint = UiGreen)
  }

  /**
   * This dropdown arrow is labelled "Atur Discount" so the icon alone can be read out.
   */
  internal val `lambda$2050912914`: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowDropDown, contentDescription = "Atur Discount", tint = UiGreen)
  }

  internal val `lambda$_610646224`: @Composable () -> Unit = {
    Text("Discount", color = Color.White)
  }

  /**
   * Same white "Discount" text as the previous property, kept as its own instance.
   */
  internal val `lambda$318513871`: @Composable () -> Unit = {
    Text("Discount", color = Color.White)
  }

  internal val `lambda$_1587623957`: @Composable RowScope.() -> Unit = {
    Text("Set Discount", color = Color.White)
  }

  /**
   * Uses 8dp spacing and bold 16sp text, larger than the 6dp "Tambah" rows above; the two lambdas
   * below follow this layout.
   */
  internal val `lambda$1970736788`: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.ArrowBack, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text("Kembali", fontSize = 16.sp, fontWeight = FontWeight.Bold)
  }

  internal val `lambda$1433688731`: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Print, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text("Cetak Bill", fontSize = 16.sp, fontWeight = FontWeight.Bold)
  }

  internal val `lambda$287373124`: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Check, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text("Selesai & Tutup", fontSize = 16.sp, fontWeight = FontWeight.Bold)
  }
}
