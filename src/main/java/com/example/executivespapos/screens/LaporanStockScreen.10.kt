package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.laporanstock.LaporanStockData
import com.example.executivespapos.network.laporanstock.LaporanStockTotals
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * These are defaults that a provider can override. The footer text is one and two sp larger than
 * the table text.
 */
private val LocalStockReportTableFontSize = compositionLocalOf { 9.sp }

private val LocalStockReportFooterFontSize = compositionLocalOf { 10.sp }

private val LocalStockReportFooterLabelFontSize = compositionLocalOf { 11.sp }

/** Row weight for each report column, looked up by column name. */
private val LocalStockReportColumnWeight = compositionLocalOf<(String) -> Float> {
    { 1f }
}

/**
 * The order is the on-screen column order. The footer assumes the first five are the non-quantity
 * columns, and names starting with "Qty" are right-aligned. Weight lookups use these exact
 * strings.
 */
private val stockColumns = listOf(
    "No",
    "Tanggal",
    "Source",
    "No. Reff",
    "Keterangan",
    "Qty Masuk",
    "Qty Keluar",
    "Qty Sisa"
)

@Composable
private fun RowScope.StockCell(
    value: String,
    column: String
) {
    // The cell is kept to one line and ellipsized so every body row has the same height, even when
    // Keterangan is long.
    Text(
        text = value,
        modifier = Modifier
            .weight(LocalStockReportColumnWeight.current(column))
            .padding(horizontal = 3.dp),
        color = Color(0xFF263640),
        fontSize = LocalStockReportTableFontSize.current,
        textAlign = if (column.startsWith("Qty")) TextAlign.Right else TextAlign.Center,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        softWrap = false
    )
}

@Composable
private fun StockGrandTotal(totals: LaporanStockTotals) {
    Spacer(Modifier.height(4.dp))

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color(0xFF152B39),
                shape = RoundedCornerShape(6.dp)
            )
            .padding(vertical = 6.dp)
    ) {
        // The label spans the first five columns
        val labelWeight = stockColumns.take(5).sumOf {
            // sumOf has no Float overload, so the weights are summed as Double. With the default
            // weight of 1f for every column, the label weight is 5f, matching the five body cells
            // it covers.
            LocalStockReportColumnWeight.current(it).toDouble()
        }.toFloat()

        Text(
            text = "Grandtotal",
            modifier = Modifier
                .weight(labelWeight)
                .padding(horizontal = 3.dp),
            color = Color.White,
            fontSize = LocalStockReportFooterLabelFontSize.current,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // Each total looks up its weight by column name so it lines up under the matching body
        // column.
        Text(
            text = num(totals.qty_masuk),
            modifier = Modifier
                .weight(LocalStockReportColumnWeight.current("Qty Masuk"))
                .padding(horizontal = 3.dp),
            color = Color.White,
            fontSize = LocalStockReportFooterFontSize.current,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Right
        )

        Text(
            text = num(totals.qty_keluar),
            modifier = Modifier
                .weight(LocalStockReportColumnWeight.current("Qty Keluar"))
                .padding(horizontal = 3.dp),
            color = Color.White,
            fontSize = LocalStockReportFooterFontSize.current,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Right
        )

        Text(
            text = num(totals.qty_sisa),
            modifier = Modifier
                .weight(LocalStockReportColumnWeight.current("Qty Sisa"))
                .padding(horizontal = 3.dp),
            color = Color.White,
            fontSize = LocalStockReportFooterFontSize.current,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Right
        )
    }
}

/** Builds `Laporan Stock#{ddMMyyyy-HHmmss}` from the current time. */
private fun stockPdfDocumentName(data: LaporanStockData): String {
    // The name uses local device time at second precision, so two calls within the same second
    // give the same name.
    val now = LocalDateTime.now()
    return "Laporan Stock#" + now.format(DateTimeFormatter.ofPattern("ddMMyyyy-HHmmss"))
}
