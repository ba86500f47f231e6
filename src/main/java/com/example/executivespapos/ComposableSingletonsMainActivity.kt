/*
 * Holds reusable composable lambdas: three nest so the app theme wraps a full-size Surface that
 * shows ExecutiveSpaApp, and two RowScope lambdas render fixed label text.
 */
package com.example.executivespapos

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.executivespapos.ui.theme.ExecutiveSpaPOSTheme
import com.example.executivespapos.ui.theme.SpaBackground

// Shared composable lambdas for the activity content and the error screen buttons.
object `ComposableSingletons$MainActivityKt` {

    internal val `lambda$-740647688`: @Composable () -> Unit = {
        ExecutiveSpaApp()
    }

    /**
     * Object fields initialize in declaration order, so each lambda must be declared after the one
     * it references.
     */
    internal val `lambda$1176261555`: @Composable () -> Unit = {
        Surface(modifier = Modifier.fillMaxSize(), color = SpaBackground, content = `lambda$-740647688`)
    }

    internal val `lambda$1533282577`: @Composable () -> Unit = {
        ExecutiveSpaPOSTheme(content = `lambda$1176261555`)
    }

    /**
     * The RowScope receiver lets this fill a row-based content slot, such as a button's content.
     */
    internal val `lambda$1827818988`: @Composable RowScope.() -> Unit = {
        Text(text = "Coba Lagi")
        Unit
    }

    internal val `lambda$-1900662785`: @Composable RowScope.() -> Unit = {
        Text(text = "Kembali ke Login")
        Unit
    }
}
