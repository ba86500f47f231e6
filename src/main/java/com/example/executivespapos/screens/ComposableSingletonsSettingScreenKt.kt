/*
 * Holds fixed composable lambdas that each render one text label, so callers can pass the same
 * lambda instance every time instead of creating a new one.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Instance lambda composable tetap (singleton) yang dipakai oleh SettingScreen.
 */
object `ComposableSingletons$SettingScreenKt` {

    /**
     * The RowScope receiver fits row-based content slots such as Material3 Button content.
     */
    internal val `lambda$134944884`: @Composable RowScope.() -> Unit = { Text("OK") }

    /**
     * Having no receiver, this fits plain composable slots such as text field labels or dialog
     * titles.
     */
    internal val `lambda$-180366341`: @Composable () -> Unit = { Text("Informasi") }

    internal val `lambda$-1392899658`: @Composable RowScope.() -> Unit = { Text("Upload Logo") }

    internal val `lambda$-812659998`: @Composable () -> Unit = { Text("Nama Perusahaan") }

    internal val `lambda$1393114521`: @Composable () -> Unit = { Text("Alamat Perusahaan") }

    internal val `lambda$-700381156`: @Composable RowScope.() -> Unit = { Text("Simpan Profil") }

    internal val `lambda$1403054874`: @Composable RowScope.() -> Unit = { Text("Simpan Setting") }

    internal val `lambda$-273446247`: @Composable () -> Unit = { Text("Crop Logo") }

    /**
     * Renders the Unicode minus sign, not an ASCII hyphen, as the counterpart of the plus label
     * below.
     */
    internal val `lambda$-1613923354`: @Composable RowScope.() -> Unit = { Text("\u2212") }

    internal val `lambda$-151206627`: @Composable RowScope.() -> Unit = { Text("+") }

    internal val `lambda$-1216173858`: @Composable RowScope.() -> Unit = { Text("Reset") }

    /**
     * Shows the same text as the first OK label but is a separate instance.
     */
    internal val `lambda$1361756293`: @Composable RowScope.() -> Unit = { Text("OK") }

    internal val `lambda$-1241171820`: @Composable RowScope.() -> Unit = { Text("Batal") }
}
