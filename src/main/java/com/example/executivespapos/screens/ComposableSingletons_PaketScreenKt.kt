/*
 * Holds fixed Compose content blocks for the package screen: icons with theme tints and short text
 * labels, each kept as a property of one object. None of them reads parameters or state, so each
 * lambda is built once and the same instance can be passed to any composable slot that asks for
 * it.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.executivespapos.ui.components.PlusIcon
import com.example.executivespapos.ui.theme.SpaError
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

/**
 * The properties have backtick names made of a dollar sign and digits, which breaks Kotlin
 * property naming style, so the naming warning is silenced for the whole object.
 */
@Suppress("ObjectPropertyName")
public object ComposableSingletons_PaketScreenKt {
  internal val `lambda$-1183245129`: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Edit,
      contentDescription = "Edit",
      tint = spaTextPrimary
    )
  }

  /**
   * Same icon, description and tint as the one above, but it is a separate lambda instance with
   * its own name.
   */
  internal val `lambda$-741436109`: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Refresh,
      contentDescription = "Refresh",
      tint = spaTextPrimary
    )
  }

  /**
   * Takes no arguments, so it relies on PlusIcon's own defaults for image, description and tint.
   */
  internal val `lambda$2038133098`: @Composable () -> Unit = {
    PlusIcon()
  }

  internal val `lambda$-1854607812`: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Refresh,
      contentDescription = "Refresh",
      tint = spaTextPrimary
    )
  }

  internal val `lambda$441019443`: @Composable () -> Unit = {
    PlusIcon()
  }

  /**
   * The RowScope receiver lets this block fill slots such as a material3 Button's content, which
   * lay their children out in a Row; the plain lambdas take no receiver.
   */
  internal val `lambda$-254970509`: @Composable RowScope.() -> Unit = {
    Text("Ya")
  }

  internal val `lambda$-1085624143`: @Composable RowScope.() -> Unit = {
    Text("Tidak")
  }

  internal val `lambda$1364895820`: @Composable () -> Unit = {
    Text("Konfirmasi Status")
  }

  internal val `lambda$-1416708223`: @Composable RowScope.() -> Unit = {
    Text("OK")
  }

  internal val `lambda$-1784863928`: @Composable () -> Unit = {
    Text("Informasi")
  }

  internal val `lambda$901241385`: @Composable () -> Unit = {
    Text("Nama Paket")
  }

  internal val `lambda$-1732954094`: @Composable () -> Unit = {
    Text("Keterangan")
  }

  /**
   * The decrement icon uses the secondary text colour and the increment icon below uses the
   * primary colour, so the two quantity controls look different.
   */
  internal val `lambda$2118926998`: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Remove,
      contentDescription = "Kurangi Qty",
      tint = SpaTextSecondary
    )
  }

  internal val `lambda$-876502515`: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Add,
      contentDescription = "Tambah Qty",
      tint = spaPrimary
    )
  }

  /**
   * The error colour sets this icon apart from the edit and quantity icons.
   */
  internal val `lambda$-1991807191`: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Delete,
      contentDescription = "Hapus",
      tint = SpaError
    )
  }

  internal val `lambda$820443259`: @Composable () -> Unit = {
    Text("Qty")
  }

  internal val `lambda$-601440027`: @Composable RowScope.() -> Unit = {
    Text("+ Tambah ke Daftar")
  }

  internal val `lambda$-470357637`: @Composable RowScope.() -> Unit = {
    Text("Batal")
  }

  internal val `lambda$-1379146072`: @Composable RowScope.() -> Unit = {
    Text("Simpan Paket")
  }

  internal val `lambda$-1769992986`: @Composable () -> Unit = {
    Text("Pilih Product")
  }

  internal val `lambda$1339534581`: @Composable () -> Unit = {
    Text("Cari Product")
  }

  internal val `lambda$-441847539`: @Composable RowScope.() -> Unit = {
    Text("Tutup")
  }

  internal val `lambda$-1095889011`: @Composable () -> Unit = {
    Text("Durasi (Menit)")
  }

  /**
   * Like the other RowScope labels, this is text only, with no icon or other modifier.
   */
  internal val `lambda$2073303847`: @Composable RowScope.() -> Unit = {
    Text("Salin dari Happy")
  }
}
