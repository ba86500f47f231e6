package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.executivespapos.network.laporanstock.LaporanStockGroup

// Stock report table: a header row of column titles and one row per stock entry,
// with the column widths and font size taken from composition locals.
private val LocalStockReportTableFontSize = compositionLocalOf { localStockReportTableFontSizeDefault() }
private val LocalStockReportColumnWeight = compositionLocalOf<(String) -> Float> { localStockReportColumnWeightDefault() }

/**
 * Titles double as keys for the column weight lookup and for header alignment ("No" and "Qty…"
 * titles right-aligned), so each body cell must pass the identical string or its width will not
 * match the header.
 */
private val stockColumns = listOf("No", "Tanggal", "Source", "No. Reff", "Keterangan", "Qty Masuk", "Qty Keluar", "Qty Sisa")

@Composable
private fun StockTable(group: LaporanStockGroup, startNumber: Int) {
    Column(modifier = Modifier.fillMaxWidth().border(1.dp, Color(0xFFDCE4EA))) {
        Row(modifier = Modifier.fillMaxWidth().background(Color(0xFF203543)).padding(vertical = 4.dp)) {
            stockColumns.forEach { c ->
                Text(c, modifier = Modifier.weight(LocalStockReportColumnWeight.current(c)).padding(horizontal = 3.dp), color = Color.White, fontSize = LocalStockReportTableFontSize.current, fontWeight = FontWeight.Bold, textAlign = if (c == "No" || c.startsWith("Qty")) TextAlign.Right else TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false)
            }
        }
        // Numbering continues from startNumber, so with startNumber 11 the third row reads 13. Odd
        // indices get the tinted background, so the first row is always white.
        group.rows.forEachIndexed { idx, row ->
            Row(modifier = Modifier.fillMaxWidth().background(if (idx % 2 == 1) Color(0xFFF7F9FA) else Color.White).padding(vertical = 4.dp)) {
                Text("${startNumber + idx}", modifier = Modifier.weight(LocalStockReportColumnWeight.current("No")).padding(horizontal = 3.dp), color = Color(0xFF263640), fontSize = LocalStockReportTableFontSize.current, textAlign = TextAlign.Right, maxLines = 1)
                StockCell(dateDisplay(row.tanggal), "Tanggal")
                StockCell(row.source, "Source")
                // Null and blank values both render as "-", so an empty cell still shows
                // something.
                StockCell((row.no_reff ?: "").ifBlank { "-" }, "No. Reff")
                StockCell((row.keterangan ?: "").ifBlank { "-" }, "Keterangan")
                StockCell(num(row.qty_masuk), "Qty Masuk")
                StockCell(num(row.qty_keluar), "Qty Keluar")
                StockCell(num(row.qty_sisa), "Qty Sisa")
            }
        }
    }
}
