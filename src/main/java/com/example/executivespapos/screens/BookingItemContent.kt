/*
 * Draws one booking from a list as a table row in a lazy list: four fixed-width text cells, a
 * delete action, then a divider. The caller supplies the column widths and two shared MutableState
 * holders. The row reads deletingId to pick the action's label and passes both holders to the
 * action it builds.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.example.executivespapos.network.booking.BookingRecord
import com.example.executivespapos.ui.components.SpaTextAction
import com.example.executivespapos.ui.theme.spaBorder

/**
 * Both MutableState parameters belong to the caller, so every row reads and writes the same two
 * holders.
 */
@Composable
fun LazyItemScope.BookingItemContent(
    items: List<BookingRecord>,
    index: Int,
    jamWidth: Dp,
    therapistWidth: Dp,
    customerWidth: Dp,
    whatsappWidth: Dp,
    actionGap: Dp,
    actionWidth: Dp,
    deletingId: MutableState<Long?>,
    pendingDelete: MutableState<BookingRecord?>
) {
    // The index must be within items, or this lookup throws IndexOutOfBoundsException.
    val record = items[index]
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // take(5) keeps at most the first five characters, so longer values are cut and shorter
        // ones are shown whole.
        BookingTableCell(record.jam_booking.take(5), Modifier.width(jamWidth))
        BookingTableCell(record.nama_therapist, Modifier.width(therapistWidth))
        BookingTableCell(record.nama, Modifier.width(customerWidth))
        BookingTableCell(record.no_whatsapp, Modifier.width(whatsappWidth))
        Spacer(Modifier.width(actionGap))
        Row(
            modifier = Modifier.width(actionWidth),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Label switches while this record is being deleted
            SpaTextAction(
                if (deletingId.value == record.id_booking) "Menghapus..." else "Hapus",
                remember(record) { BookingDeleteAction(record, deletingId, pendingDelete) }
            ) {
                Icon(Icons.Outlined.Delete, contentDescription = null)
            }
        }
    }
    // Placed after the Row, so the divider sits below each booking rather than inside the cell
    // layout.
    HorizontalDivider(color = spaBorder)
}
