/*
 * Draws one read-only row for a package that is already booked, with the package name and its
 * products in a column that takes the leftover width, then duration, therapist and price in
 * fixed-width cells. The row reads its package from items at index. It finds the package's
 * products in paketsById through id_paket. It runs inside a lazy list item, so each row is
 * composed separately as it scrolls into view.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.round

import com.example.executivespapos.network.penjualan.AvailablePaket
import com.example.executivespapos.network.penjualan.ExistingPackage

@Composable
internal fun LazyItemScope.ReadOnlyPackageItem(
    items: List<ExistingPackage>,
    index: Int,
    paketsById: Map<Long, AvailablePaket>
) {
    // index must be within items. An out-of-range index throws rather than drawing an empty row.
    val ep = items[index]
    // Products of the package come from the catalogue entry; unknown packages list none.
    val products = paketsById[ep.id_paket]?.products.orEmpty()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, UiBorder)
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("•", color = UiText, modifier = Modifier.width(55.dp))
        // weight comes from the Row's scope. This column gets whatever width is left after the 55,
        // 120, 250 and 150 dp cells, so long names are cut off with an ellipsis.
        Column(
            modifier = Modifier.weight(1.15f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                ep.nama_paket,
                color = UiText,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Each product becomes an indented, smaller, muted line under the package name. When
            // products is empty, only the name shows.
            products.forEach { product ->
                Text(
                    product.nama_product,
                    color = UiMuted,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(start = 12.dp, top = 2.dp)
                )
            }
        }
        // durasi_jam is in hours and is shown in whole minutes: 1.5 becomes 90.0 and shows as "90
        // menit", and 0.75 shows as "45 menit".
        Text("${round(ep.durasi_jam * 60.0).toInt()} menit", color = UiText, modifier = Modifier.width(120.dp))
        Text(
            ep.nama_therapist,
            color = UiText,
            modifier = Modifier.width(250.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The price is right-aligned in a fixed 150 dp cell, so prices line up from row to row.
        Text(
            money(ep.harga),
            color = UiText,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
            modifier = Modifier.width(150.dp)
        )
    }
}
