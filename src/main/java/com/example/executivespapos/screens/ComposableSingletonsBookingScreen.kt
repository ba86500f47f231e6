/*
 * Holds ready-made composable lambdas: icons and short text labels, stored once at file level so
 * the same instances can be reused as slot content. The lambdas typed with a RowScope receiver fit
 * row-based button content slots, and the rest fit plain slots such as titles, labels and icons.
 * None of them keeps state, and the colors are read only when a lambda runs inside composition, so
 * the order of use does not matter.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.UiComposable

import com.example.executivespapos.ui.components.PlusIcon
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary

/**
 * Uses the Block icon for deletion, with "Hapus" as the accessibility description. Because it is a
 * top-level val, every recomposition gets this same lambda instance rather than a new one.
 */
internal val `deleteIconLambda-1`: @Composable @UiComposable () -> Unit = { Icon(Icons.Filled.Block, "Hapus", tint = spaTextPrimary) }

/**
 * Refresh icon.
 */
internal val `refreshIconLambda-2`: @Composable @UiComposable () -> Unit = { Icon(Icons.Filled.Refresh, "Refresh", tint = spaTextPrimary) }

/**
 * "+" icon.
 */
internal val `plusIconLambda-3`: @Composable @UiComposable () -> Unit = { PlusIcon() }

/**
 * Delete confirmation.
 */
internal val `deleteBookingTextLambda-4`: @Composable @UiComposable () -> Unit = { Text("Hapus Booking") }

/**
 * Delete button text.
 */
internal val `deleteTextButtonLambda-5`: @Composable @UiComposable RowScope.() -> Unit = { Text(text="Hapus", color = MaterialTheme.colorScheme.error) }

/**
 * Cancel button text.
 */
internal val `cancelTextButtonLambda-6`: @Composable @UiComposable RowScope.() -> Unit = { Text(text="Batal", color = spaPrimary) }

/**
 * Booking title.
 */
internal val `bookingTitleLambda-7`: @Composable @UiComposable () -> Unit = { Text("Booking") }

/**
 * OK button.
 */
internal val `okTextButtonLambda-8`: @Composable @UiComposable RowScope.() -> Unit = { Text(text="OK") }

/**
 * "Nama" label.
 */
internal val `namaLabelLambda-9`: @Composable @UiComposable () -> Unit = { Text("Nama") }

/**
 * "No Whatsapp" label.
 */
internal val `noWhatsappLabelLambda-10`: @Composable @UiComposable () -> Unit = { Text("No Whatsapp") }

/**
 * Cancel button text.
 */
internal val `cancelTextButtonDialogLambda-11`: @Composable @UiComposable RowScope.() -> Unit = { Text(text="Batal", color = spaPrimary) }
