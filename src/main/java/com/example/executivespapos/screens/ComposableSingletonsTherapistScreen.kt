/*
 * Holds fixed composable lambdas as values of one object, each drawing a single icon or text
 * label, so every caller reuses the same lambda instance. No lambda reads parameters or state;
 * each only emits its content when the caller composes the slot it was passed into. Lambdas typed
 * RowScope.() need a Row-based slot, such as a button's content, and the others fit slots without
 * a receiver.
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
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaTextPrimary

// Shared composable lambdas for the icons and button labels of the therapist screen.
@Suppress("all")
internal object ComposableSingletonsTherapistScreen {
    internal val `lambda$-1400228409`: @Composable () -> Unit = {
        EditIcon()
    }
    
    /**
     * Draws the Material Refresh icon tinted with SpaTextPrimary, and the "Refresh" description is
     * what accessibility services announce.
     */
    internal val `lambda$698293212`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Refresh",
            tint = SpaTextPrimary
        )
    }
    
    /**
     * Same content as the PlusIcon lambda further down, kept as a separate instance.
     */
    internal val `lambda$-1230653961`: @Composable () -> Unit = {
        PlusIcon()
    }
    
    /**
     * Same icon, tint and description as the earlier Refresh lambda, held as its own value.
     */
    internal val `lambda$2037828133`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Refresh",
            tint = SpaTextPrimary
        )
    }
    
    internal val `lambda$2013474560`: @Composable () -> Unit = {
        PlusIcon()
    }
    
    internal val `lambda$-615881507`: @Composable () -> Unit = {
        Text(text = "Konfirmasi Status")
    }
    
    /**
     * The RowScope receiver lets this label be passed where a Row-scoped content slot is required.
     */
    internal val `lambda$568831876`: @Composable RowScope.() -> Unit = {
        Text(text = "Ya")
    }
    
    internal val `lambda$320863682`: @Composable RowScope.() -> Unit = {
        Text(text = "Tidak")
    }
    
    internal val `lambda$76785768`: @Composable () -> Unit = {
        Text(text = "Informasi")
    }
    
    internal val `lambda$1348860833`: @Composable RowScope.() -> Unit = {
        Text(text = "OK")
    }
    
    /**
     * Identical to the previous "OK" label.
     */
    internal val `lambda$-765430100`: @Composable RowScope.() -> Unit = {
        Text(text = "OK")
    }
    
    internal val `lambda$1156165629`: @Composable RowScope.() -> Unit = {
        Text(text = "Batal")
    }
    
    internal val `lambda$-572073704`: @Composable () -> Unit = {
        Text(text = "Crop Foto Therapist")
    }
    
    internal val `lambda$415281131`: @Composable RowScope.() -> Unit = {
        Text(text = "\u2212")
    }
    
    internal val `lambda$-695103212`: @Composable RowScope.() -> Unit = {
        Text(text = "+")
    }
    
    internal val `lambda$1184423411`: @Composable RowScope.() -> Unit = {
        Text(text = "Reset")
    }
    
    internal val `lambda$-817859220`: @Composable RowScope.() -> Unit = {
        Text(text = "Upload Foto")
    }
    
    /**
     * Unlike the earlier "Batal" label, this one sets SpaPrimary as its color rather than
     * inheriting the slot's content color.
     */
    internal val `lambda$1934402172`: @Composable RowScope.() -> Unit = {
        Text(text = "Batal", color = SpaPrimary)
    }
}
