/*
 * Holds fixed Compose content lambdas for the product screen: text labels, icons and button
 * captions. Each value is built once, when the object is first initialized, and the same instance
 * is reused on every recomposition. Lambdas with a RowScope receiver fit slots whose content runs
 * inside a Row. The others are plain no-receiver slots. No values change after creation, so there
 * is no shared mutable state.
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
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

/**
 * Kotlin cache for Compose lambdas used by this screen.
 */
object `ComposableSingletons$ProductScreenKt` {
    /**
     * The annotation fixes the getter's JVM name apart from the Kotlin property name, so renaming
     * the property leaves the JVM-visible name unchanged.
     */
    @get:JvmName("getLambda\$_1255342264\$app")
    internal val `informationLambda`: @Composable () -> Unit = {
        Text(text = "Informasi")
    }

    @get:JvmName("getLambda\$_357108046\$app")
    internal val `confirmStatusLambda`: @Composable () -> Unit = {
        Text(text = "Konfirmasi Status")
    }

    @get:JvmName("getLambda\$_559960581\$app")
    internal val `editIconLambda`: @Composable () -> Unit = {
        EditIcon()
    }

    /**
     * The tint is taken from the theme's primary text color. The contentDescription gives
     * accessibility services the label "Refresh".
     */
    @get:JvmName("getLambda\$_937921854\$app")
    internal val `refreshIconLambda`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Refresh",
            tint = SpaTextPrimary
        )
    }

    @get:JvmName("getLambda\$618198713\$app")
    internal val `plusIconLambda`: @Composable () -> Unit = {
        PlusIcon()
    }

    /**
     * The RowScope receiver means this can only be passed where the receiving slot supplies a
     * RowScope.
     */
    @get:JvmName("getLambda\$422513305\$app")
    internal val `yaLambda`: @Composable RowScope.() -> Unit = {
        Text(text = "Ya")
    }

    @get:JvmName("getLambda\$894852951\$app")
    internal val `tidakLambda`: @Composable RowScope.() -> Unit = {
        Text(text = "Tidak")
    }

    @get:JvmName("getLambda\$68409089\$app")
    internal val `okLambda`: @Composable RowScope.() -> Unit = {
        Text(text = "OK")
    }

    @get:JvmName("getLambda\$1473241850\$app")
    internal val `nameLambda`: @Composable () -> Unit = {
        Text(text = "Nama Product")
    }

    /**
     * This is the only label styled here, with horizontal padding, the secondary text color and
     * 12.sp medium weight. The other labels use Text defaults.
     */
    @get:JvmName("getLambda\$1814901441\$app")
    internal val `categoryLambda`: @Composable () -> Unit = {
        Text(
            text = "Kategori Product",
            modifier = Modifier.padding(horizontal = 4.dp),
            color = SpaTextSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * Tinted SpaPrimary, unlike simpanLambda, which keeps the default text color.
     */
    @get:JvmName("getLambda\$700233656\$app")
    internal val `batalLambda`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Batal",
            color = SpaPrimary
        )
    }

    @get:JvmName("getLambda\$894828011\$app")
    internal val `simpanLambda`: @Composable RowScope.() -> Unit = {
        Text(text = "Simpan")
    }
}
