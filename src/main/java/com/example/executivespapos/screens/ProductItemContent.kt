/*
 * Draws one product row of a table in a lazy list. The invoke operator takes a row index, reads
 * that product from items, and lays out cells for the number, name, category, price and status,
 * followed by two actions. The actions do no work themselves. They write the tapped product into
 * shared MutableState holders, so the screen that owns those states reacts to the change. Edit
 * also raises the dialog flag, while the status action only records the pending product.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.executivespapos.network.product.ProductRecord
import com.example.executivespapos.ui.components.SpaTextAction
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaTextPrimary

/**
 * Every row drawn by the same instance writes into the same three state holders, so a later tap
 * replaces the product stored by an earlier one.
 */
class ProductItemContent(
    private val items: List<ProductRecord>,
    private val editingProductState: MutableState<ProductRecord?>,
    private val showDialogState: MutableState<Boolean>,
    private val pendingStatusProductState: MutableState<ProductRecord?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items or the list lookup throws, so the lazy list must pass
        // indexes below items.size.
        val item = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 7.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Row numbers are one-based: index 0 shows "1".
            TableCell((index + 1).toString(), 0.5f)
            TableCell(item.nama_product, 3.2f)
            TableCell(item.kategori_product, 1.25f)
            TableCell(formatCurrencyWithoutDecimals(item.harga_jual), 1.7f, textAlign = TextAlign.End)
            // Status is matched without regard to case, so "aktif" also shows AKTIF, and any other
            // value shows NONAKTIF.
            TableCell(
                if (item.status.equals("AKTIF", ignoreCase = true)) "AKTIF" else "NONAKTIF",
                2.0f,
                color = SpaPrimary,
                textAlign = TextAlign.Center
            )
            // The action area takes its own weight of 2.4 in the outer Row, and its two actions
            // sit side by side 6 dp apart.
            Row(
                modifier = Modifier.weight(2.4f),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Edit stores the row's product and then sets showDialogState to true, and nothing
                // in this class resets either value.
                SpaTextAction(
                    text = "Edit",
                    onClick = {
                        editingProductState.value = item
                        showDialogState.value = true
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Edit,
                            contentDescription = null,
                            tint = SpaTextPrimary
                        )
                    }
                )
                // This repeats the status cell's case-insensitive test, so the label and icon
                // match the shown status. An active product offers Hapus with a block icon, and
                // any other offers Aktif with a check icon.
                val activeStatus = item.status.equals("AKTIF", ignoreCase = true)
                val actionLabel = if (activeStatus) "Hapus" else "Aktif"
                // This action only stores the product in pendingStatusProductState. Unlike Edit,
                // it leaves the dialog flag alone, so acting on the pending product falls to
                // whatever reads that state.
                SpaTextAction(
                    text = actionLabel,
                    onClick = {
                        pendingStatusProductState.value = item
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = if (activeStatus) Icons.Default.Block else Icons.Default.CheckCircle,
                            contentDescription = null,
                            tint = SpaTextPrimary
                        )
                    }
                )
            }
        }
    }
}
