/*
 * Returns a lambda that draws one lazy-list row for the product at the given index of the captured
 * list, so the index must lie within that list's bounds. The row is a bordered, padded line of
 * four text cells, aligned vertically centred.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.unit.dp

import com.example.executivespapos.network.penjualan.ExistingProduct

// Row content for one read-only product line: name, quantity, unit price and line total.
internal fun inputTransaksiPenjualanReadOnlyProductItem(
    items: List<ExistingProduct>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val productLine = items[index]
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, UiBorder)
            .padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The name takes the width left over by the three fixed-width numeric columns, so those
        // columns stay lined up from row to row.
        Text(
            text = productLine.nama_product,
            modifier = Modifier.weight(1f),
            color = UiText,
            fontWeight = FontWeight.Medium,
        )
        // Quantity, price and total are right-aligned so their digits line up in columns.
        Text(
            text = formatQty(productLine.qty),
            modifier = Modifier.width(160.dp),
            color = UiText,
            textAlign = TextAlign.End,
        )
        Text(
            text = productLine.harga.money(),
            modifier = Modifier.width(140.dp),
            color = UiText,
            textAlign = TextAlign.End,
        )
        // The line total is worked out here from price times quantity; for example, a price of
        // 50000 and a quantity of 2 show as money(100000).
        Text(
            text = (productLine.harga * productLine.qty).money(),
            modifier = Modifier.width(150.dp),
            color = UiText,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
        )
    }
}
