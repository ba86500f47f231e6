package com.example.executivespapos.screens

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import kotlin.jvm.internal.Ref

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

private fun android.graphics.Canvas.drawStockPdfPageDataRow(
    left: Float,
    y: Ref.FloatRef,
    right: Float,
    zebraAlt: Int,
    grid: Int,
    cellTextPaint: android.graphics.Paint,
    tableWidth: Float,
    columnWeights: List<Float>,
    totalWeight: Float,
    values: List<String>,
    rowIndex: Int
) {
    // Odd rows get the alternate fill, even rows stay white
    drawRect(
        left, y.element, right, y.element + 20f,
        drawStockPdfPagePaint(1f, if (rowIndex % 2 == 1) zebraAlt else Color.WHITE)
    )
    // Each value is matched to stockColumns by index, so a row with more values than the eight
    // headers fails; "No" and every "Qty" column are right-aligned.
    values.forEachIndexed { index, value ->
        drawStockPdfPageCell(
            x = left,
            totalWidth = tableWidth,
            weights = columnWeights,
            totalWeight = totalWeight,
            text = value,
            columnIndex = index,
            textY = y.element + 13f,
            paint = cellTextPaint,
            alignRight = index == 0 || stockColumns[index].startsWith("Qty")
        )
    }
    drawLine(left, y.element + 20f, right, y.element + 20f, drawStockPdfPagePaint(0.5f, grid))
    y.element += 20f
}

private fun android.graphics.Canvas.drawStockPdfPageSummary(
    left: Float,
    y: Ref.FloatRef,
    right: Float,
    grandTotalFill: Int,
    summaryFill: Int,
    summaryTextPaint: android.graphics.Paint,
    cellTextPaint: android.graphics.Paint,
    tableWidth: Float,
    columnWeights: List<Float>,
    totalWeight: Float,
    label: String,
    metrics: List<String>,
    isGrandTotal: Boolean
) {
    val h = if (isGrandTotal) 24f else 22f
    drawRect(
        left, y.element, right, y.element + h,
        drawStockPdfPagePaint(1f, if (isGrandTotal) grandTotalFill else summaryFill)
    )
    val paint = if (isGrandTotal) summaryTextPaint else cellTextPaint
    // The label is centered across the first five columns
    val labelWidth = columnWeights.take(5).sum() / totalWeight * tableWidth
    drawText(label, left + (labelWidth - paint.measureText(label)) / 2f, y.element + if (isGrandTotal) 16f else 14f, paint)
    // Metrics fill columns 5 to 7 (Qty Masuk, Qty Keluar, Qty Sisa) in order, and a missing metric
    // leaves its cell blank.
    listOf(5, 6, 7).forEachIndexed { metricIndex, columnIndex ->
        val v = metrics.getOrNull(metricIndex).orEmpty()
        drawStockPdfPageCell(
            x = left,
            totalWidth = tableWidth,
            weights = columnWeights,
            totalWeight = totalWeight,
            text = v,
            columnIndex = columnIndex,
            textY = y.element + if (isGrandTotal) 16f else 14f,
            paint = paint,
            alignRight = true
        )
    }
    // Advance the shared cursor by this row's height, 24 for the grand total and 22 otherwise.
    y.element += h
}

/**
 * A block that ends exactly at pageBottom still fits: y 780 plus 20 against 800 returns true.
 */
private fun stockPdfEnsureSpace(
    y: Ref.FloatRef,
    pageBottom: Float,
    required: Float
): Boolean = y.element + required <= pageBottom
