/*
 * Holds ready-made composable lambdas for icons, button labels, title text and an upload progress
 * card, each stored once as an object field so every reference gets the same instance. No field
 * captures state or takes arguments; each reads only theme colours and fixed strings, so they can
 * be invoked in any order and any number of times.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

// Capture-free composable lambdas shared by the therapist profile screen.
object `ComposableSingletons$ProfilTherapistScreenKt` {
    /**
     * The contentDescription gives screen readers a label, because this icon is shown with no text
     * beside it.
     */
    internal val `lambda$_355262255`: @Composable () -> Unit = {
        Icon(Icons.Default.Refresh, contentDescription = "Refresh", tint = spaTextPrimary)
    }

    /**
     * The RowScope receiver means this lambda can only run inside a RowScope, as a Material3
     * Button's content slot expects.
     */
    internal val `lambda$_125096274`: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    internal val `lambda$1193912583`: @Composable () -> Unit = {
        Text("Informasi")
    }

    internal val `lambda$1699942447`: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, contentDescription = "Kembali", tint = spaTextPrimary)
    }

    /**
     * The icon's contentDescription is null because the Text beside it already names the action.
     * The 6.dp Spacer keeps the icon and the label apart inside the row.
     */
    internal val `lambda$486292983`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Upload, contentDescription = null)
        Spacer(Modifier.width(6.dp))
        Text("Upload")
    }

    internal val `lambda$_1010310354`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Delete, contentDescription = null)
        Spacer(Modifier.width(6.dp))
        Text("Hapus")
    }

    /**
     * Renders the same "OK" label as the earlier RowScope field, but it is a separate instance.
     */
    internal val `lambda$173436648`: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    internal val `lambda$_403517009`: @Composable () -> Unit = {
        Text("Informasi")
    }

    // Upload progress card
    internal val `lambda$202810559`: @Composable () -> Unit = {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(SpaSurface, RoundedCornerShape(18.dp))
                    .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // No progress value is passed, so the indicator is indeterminate and spins without
            // showing how far the upload has got.
            CircularProgressIndicator(color = spaPrimary)
            Spacer(Modifier.height(16.dp))
            Text(
                "Menyiapkan dan mengunggah media...",
                color = spaTextPrimary,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(6.dp))
            Text("Mohon tunggu sampai proses selesai.", color = SpaTextSecondary)
        }
    }

    /**
     * This icon uses fixed white rather than the theme text colour, so its contrast depends on the
     * background the caller draws behind it.
     */
    internal val `lambda$1796627333`: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Tutup", tint = Color.White)
    }
}
