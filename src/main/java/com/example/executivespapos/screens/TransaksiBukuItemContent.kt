/*
 * Draws one row of the book-transaction list: cells for date, journal number, type and amount,
 * then a 190dp action area. In compact mode each cell has a fixed width passed in by the caller;
 * otherwise the cells share the free width by weight. The action clicks don't change the record
 * here. Their handlers are built by TransaksiBukuEditRow and TransaksiBukuSetPendingStatus from
 * the item and from MutableState objects owned by the caller, so the screen holding those states
 * can respond.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.executivespapos.network.transaksibuku.TransaksiBukuRecord
import com.example.executivespapos.ui.components.EditIcon
import com.example.executivespapos.ui.theme.spaBorder
import com.example.executivespapos.ui.theme.spaTextPrimary

@Composable
internal fun LazyItemScope.TransaksiBukuItemContent(
    items: List<TransaksiBukuRecord>,
    index: Int,
    compact: Boolean,
    portraitTanggalWidth: androidx.compose.ui.unit.Dp,
    portraitNoJurnalWidth: androidx.compose.ui.unit.Dp,
    portraitJenisWidth: androidx.compose.ui.unit.Dp,
    portraitJumlahWidth: androidx.compose.ui.unit.Dp,
    editing: MutableState<TransaksiBukuRecord?>,
    showDialog: MutableState<Boolean>,
    pendingStatus: MutableState<TransaksiBukuRecord?>
) {
    // The caller must pass an index inside items; any other index makes items[index] throw
    // IndexOutOfBoundsException.
    val item = items[index]
    val editable = transaksiBukuIsEditable(item.source)
    // The status check ignores case, so "aktif" and "Aktif" both count as active. Any other value,
    // including an empty string, makes the row inactive.
    val isActive = item.status.equals("AKTIF", true)
    // Editing is only offered for editable records that are still active
    val showEdit = editable && isActive

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .padding(horizontal = 8.dp),
        horizontalArrangement =  Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Row measures fixed-width children first, so in wide mode the weights (1.25, 1.65, 1.55
        // and 1.2, total 5.65) split only what remains after the 18dp spacer and the 190dp action
        // area. For example, the date cell gets 1.25/5.65, about 22% of that remainder.
        Text(text = transaksiBukuDisplayDate(item.tanggal), modifier = if (compact) Modifier.width(portraitTanggalWidth) else Modifier.weight(1.25f), fontSize = 14.sp, color = spaTextPrimary)
        Text(
            text = item.nojurnal,
            modifier = if (compact) Modifier.width(portraitNoJurnalWidth) else Modifier.weight(1.65f),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            color = spaTextPrimary,
            textAlign = TextAlign.Center
        )
        Text(
            text = transaksiBukuDisplayType(item.jenis_transaksi),
            modifier = if (compact) Modifier.width(portraitJenisWidth) else Modifier.weight(1.55f),
            fontSize = 14.sp,
            color = spaTextPrimary,
            textAlign = TextAlign.Center
        )
        Text(
            text = transaksiBukuDisplayAmount(item.jumlah),
            modifier = if (compact) Modifier.width(portraitJumlahWidth) else Modifier.weight(1.2f),
            fontSize = 14.sp,
            color = spaTextPrimary,
            textAlign = TextAlign.End
        )
        // This gap keeps the amount, which is aligned to the end of its cell, apart from the
        // action buttons.
        Spacer(modifier = Modifier.width(18.dp))

        // Rows that are not editable get a 190dp spacer in the else branch. It matches this area's
        // width, so all rows keep the same column positions.
        if (editable) {
            Row(
                modifier = Modifier
                    .width(190.dp)
                    .height(40.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Editable rows that are not active show only the status button. The remaining
                // buttons stay at the start because of Arrangement.Start.
                if (showEdit) {
                    Row(
                        modifier = Modifier
                            .height(36.dp)
                            .clickable(onClick = TransaksiBukuEditRow(item, editing, showDialog)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        EditIcon()
                        Spacer(modifier = Modifier.width(3.dp))
                        Text(text = "Edit", fontSize = 14.sp)
                    }
                }
                Row(
                    modifier = Modifier
                        .height(36.dp)
                        // Stores the row; the confirmation moves an active row to NONAKTIF and an
                        // inactive one back to AKTIF.
                        .clickable(onClick = TransaksiBukuSetPendingStatus(item, pendingStatus)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon, its contentDescription and the label all switch on isActive.
                    // Active rows show Block with "Hapus", and inactive rows show CheckCircle with
                    // "Aktif".
                    Icon(
                        imageVector = if (isActive) Icons.Filled.Block else Icons.Filled.CheckCircle,
                        contentDescription = if (isActive) "Hapus" else "Aktif",
                        tint = spaTextPrimary
                    )
                    Spacer(modifier = Modifier.width(3.dp))
                    Text(text = if (isActive) "Hapus" else "Aktif", fontSize = 14.sp)
                }
            }
        } else {
            Spacer(modifier = Modifier.width(190.dp))
        }
    }
    // The divider sits outside the Row, so it spans the item's full width and is not cut in by the
    // 8dp horizontal padding.
    Divider(color = spaBorder)
}
