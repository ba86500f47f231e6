package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.laporanstock.LaporanStockData
import kotlin.comparisons.maxOf

/**
 * These defaults apply only where no provider overrides them; StockReportScreenDisplay replaces
 * every one with 16.sp.
 */
private val LocalStockReportTableFontSize = compositionLocalOf { 8.sp }
private val LocalStockReportGroupTitleFontSize = compositionLocalOf { 13.sp }
private val LocalStockReportGroupNameFontSize = compositionLocalOf { 11.sp }
private val LocalStockReportFooterFontSize = compositionLocalOf { 8.sp }
private val LocalStockReportFooterLabelFontSize = compositionLocalOf { 11.sp }
private val LocalStockReportGrandValueFontSize = compositionLocalOf { 9.sp }
/**
 * Column widths are looked up by exact header text, so renaming a header changes its width.
 */
private val LocalStockReportColumnWeight = compositionLocalOf<(String) -> Float> { ::stockDisplayWeightFor }

@Composable
private fun StockReportScreenDisplay(
    data: LaporanStockData,
    modifier: Modifier = Modifier
) {
    val horizontalScrollState = rememberScrollState()
    val verticalScrollState = rememberScrollState()

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 26.dp, vertical = 4.dp)
            .background(Color.White, RoundedCornerShape(6.dp))
            .border(1.dp, Color(0xFFD9E1E7), RoundedCornerShape(6.dp))
    ) {
        // The table never gets narrower than 1100.dp; wider screens stretch it.
        val reportWidth = maxOf(maxWidth - 20.dp, 1100.dp)

        // The table can be wider than the screen, so it scrolls both ways; the padding sits inside
        // the scrolled content.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .horizontalScroll(horizontalScrollState)
                .verticalScroll(verticalScrollState)
                .padding(10.dp)
        ) {
            CompositionLocalProvider(
                LocalStockReportTableFontSize provides 16.sp,
                LocalStockReportGroupTitleFontSize provides 16.sp,
                LocalStockReportGroupNameFontSize provides 16.sp,
                LocalStockReportFooterFontSize provides 16.sp,
                LocalStockReportFooterLabelFontSize provides 16.sp,
                LocalStockReportGrandValueFontSize provides 16.sp,
                LocalStockReportColumnWeight provides remember { ::stockDisplayWeightFor }
            ) {
                // A fixed width gives the column weights a definite total to share out.
                Column(modifier = Modifier.width(reportWidth)) {
                    StockReportBody(data)
                }
            }
        }
    }
}

/**
 * Weights are relative. With all eight named columns they sum to 9.45, so "Keterangan" gets 2.95 /
 * 9.45, about 31% of the row.
 */
private fun stockDisplayWeightFor(column: String): Float = when (column) {
    "No" -> 0.55f
    "Keterangan" -> 2.95f
    "Tanggal" -> 1.15f
    "No. Reff" -> 1.35f
    "Qty Masuk", "Qty Keluar", "Qty Sisa" -> 0.80f
    "Source" -> 1.05f
    else -> 1f
}

/**
 * These values equal the display weights, but changing one table does not change the other.
 */
private fun stockPrintWeightFor(column: String): Float = when (column) {
    "No" -> 0.55f
    "Keterangan" -> 2.95f
    "Tanggal" -> 1.15f
    "No. Reff" -> 1.35f
    "Qty Masuk", "Qty Keluar", "Qty Sisa" -> 0.80f
    "Source" -> 1.05f
    else -> 1f
}
