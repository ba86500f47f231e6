/*
 * Draws one row of the paket table for a list index: the row number, name, duration, all-day flag
 * and status cells, then Edit and status actions. The class holds the list, layout settings and
 * shared MutableState holders given at construction, and its invoke is called once per index. Edit
 * passes the row's record, together with the scope, token and state holders, to openEdit. The
 * status action only stores the record in pendingStatus for other code to act on.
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
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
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

import com.example.executivespapos.network.paket.PaketRecord
import com.example.executivespapos.ui.components.SpaTextAction
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary

import kotlinx.coroutines.CoroutineScope

/**
 * Every row built by one instance uses the same tableHorizontalState, so horizontal scrolling
 * moves all of those rows together.
 */
internal class PaketItemRowContent(
    private val items: List<PaketRecord>,
    private val compactWidth: Boolean,
    private val tableWidth: Dp,
    private val tableHorizontalState: ScrollState,
    private val scope: CoroutineScope,
    private val accessToken: String,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val editingPaket: MutableState<PaketRecord?>,
    private val showDialog: MutableState<Boolean>,
    private val pendingStatus: MutableState<PaketRecord?>,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // index must lie within items; an out-of-range index throws IndexOutOfBoundsException.
        val item = items[index]
        // With compactWidth the row is fixed to tableWidth and scrolls sideways; otherwise it
        // fills the available width.
        Row(
            modifier = Modifier
                .then(if (compactWidth) Modifier.width(tableWidth) else Modifier.fillMaxWidth())
                .horizontalScroll(tableHorizontalState)
                .padding(horizontal = 14.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Row numbers are one-based, so index 0 shows "1".
            PaketTableCell("${index + 1}", 0.5f)
            PaketTableCell(item.nama_paket, 2.8f)
            PaketTableCell(formatDuration(item.durasi_jam), 1.35f, align = TextAlign.Center)
            // all_day true shows "All Day", and false shows "Happy/Normal".
            PaketTableCell(if (item.all_day) "All Day" else "Happy/Normal", 1.9f, align = TextAlign.Center)
            // Status matching ignores case, so "aktif" displays "AKTIF"; any other value,
            // including an empty one, displays "NONAKTIF".
            PaketTableCell(
                value = if (item.status.equals("AKTIF", ignoreCase = true)) "AKTIF" else "NONAKTIF",
                weight = 1.35f,
                align = TextAlign.Center,
                valueColor = spaPrimary,
            )
            // The two actions share a weight of 2.7; with the cell weights 0.5, 2.8, 1.35, 1.9 and
            // 1.35, the row's weights total 10.6.
            Row(
                modifier = Modifier.weight(2.7f),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Keying remember on scope, accessToken and item keeps the same onClick instance
                // across recompositions until one of them changes; the state holders come from the
                // class fields.
                val edit = remember(scope, accessToken, item) {
                    {
                        openEdit(
                            scope,
                            accessToken,
                            loading,
                            message,
                            editingPaket,
                            showDialog,
                            item,
                        )
                    }
                }
                SpaTextAction(
                    text = "Edit",
                    onClick = edit,
                    leadingIcon = {
                        Icon(
                            Icons.Default.Edit,
                            contentDescription = null,
                            tint = spaTextPrimary,
                        )
                    },
                )
                // Uses the same case-insensitive test as the status cell and picks both label and
                // icon: Block for active rows, CheckCircle for inactive ones.
                val isActive = item.status.equals("AKTIF", ignoreCase = true)
                // Marks the packet for a status change: "Hapus" when active, "Aktif" when inactive.
                val statusActionLabel = if (isActive) "Hapus" else "Aktif"
                val toggleStatus = remember(item) {
                    {
                        // No status changes here; the record is only stored for code that watches
                        // pendingStatus, and it replaces any record stored earlier.
                        pendingStatus.value = item
                    }
                }
                SpaTextAction(
                    text = statusActionLabel,
                    onClick = toggleStatus,
                    leadingIcon = {
                        Icon(
                            if (isActive) Icons.Default.Block else Icons.Default.CheckCircle,
                            contentDescription = null,
                            tint = spaTextPrimary,
                        )
                    },
                )
            }
        }
    }
}
