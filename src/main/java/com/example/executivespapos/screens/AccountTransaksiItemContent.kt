/*
 * Draws one row of an account table in a lazy list from the record at the given index. Every row
 * shares one horizontal scroll state, so all rows pan together. Each row shows a 1-based number,
 * the account name, its source and its status. Edit and status actions appear only for accounts
 * whose source is ACCOUNT. The row never edits data itself: a click only writes the record and
 * flags into the shared MutableState holders, for whichever composable observes them.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.example.executivespapos.network.accounttransaksi.AccountTransaksiRecord
import com.example.executivespapos.ui.components.SpaTextAction
import com.example.executivespapos.ui.theme.spaPrimary

/**
 * Holds the table layout settings and three shared states. The row only writes these states and
 * never reads them back.
 */
internal class AccountTransaksiItemContent(
    private val items: List<AccountTransaksiRecord>,
    private val tableScrollState: ScrollState,
    private val compactWidth: Boolean,
    private val tableWidth: Dp,
    private val screenWidth: Dp,
    private val portrait: Boolean,
    private val editing: MutableState<AccountTransaksiRecord?>,
    private val showDialog: MutableState<Boolean>,
    private val pendingStatus: MutableState<AccountTransaksiRecord?>,
) {
    /**
     * Being an operator, an instance can be called like a function with the lazy item scope and an
     * index.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or this throws IndexOutOfBoundsException.
        val item = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(tableScrollState)
                .padding(horizontal = 14.dp, vertical = 7.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Compact layouts use tableWidth, which can be wider than the screen; the outer
            // scrollable row lets that overflow be panned.
            Row(
                modifier = Modifier.width(if (compactWidth) tableWidth else screenWidth),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The number shown is 1-based, so index 0 shows "1".
                TableCell((index + 1).toString(), 0.5f)
                TableCellFixed(item.nama_account, if (portrait) 230.dp else 325.dp)
                // A null or blank source shows "-", so "  " becomes "-".
                TableCellFixed(item.source.orEmpty().ifBlank { "-" }, if (portrait) 90.dp else 100.dp, align = TextAlign.Center)
                // The test ignores case, so "aktif" shows AKTIF. Any other value, including an
                // empty string, shows NONAKTIF.
                TableCellFixed(if (item.status.equals("AKTIF", true)) "AKTIF" else "NONAKTIF", 90.dp, color = spaPrimary, align = TextAlign.Center)
                Row(
                    modifier = Modifier
                        .weight(4.5f)
                        .padding(start = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp, Alignment.Start),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only accounts of source ACCOUNT can be edited or toggled
                    if (item.source.orEmpty().equals("ACCOUNT", true)) {
                        // Keying remember on the item keeps one lambda until the item changes. The
                        // lambda stores the record first and then sets the dialog flag.
                        val onEdit = remember(item) {
                            {
                                editing.value = item
                                showDialog.value = true
                            }
                        }
                        SpaTextAction("Edit", onEdit, leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null) })
                        // This uses the same case-insensitive test as the status cell, so an AKTIF
                        // row offers "Hapus" and any other row offers "Aktif".
                        val isActive = item.status.equals("AKTIF", true)
                        // The lambda only records the chosen record; the status itself is not
                        // changed here.
                        val onStatus = remember(item) {
                            { pendingStatus.value = item }
                        }
                        SpaTextAction(if (isActive) "Hapus" else "Aktif", onStatus, leadingIcon = {
                            Icon(if (isActive) Icons.Default.Delete else Icons.Default.Check, contentDescription = null)
                        })
                    }
                }
            }
        }
    }
}
