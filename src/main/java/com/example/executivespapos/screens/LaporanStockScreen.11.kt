package com.example.executivespapos.screens

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.CancellationSignal
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import android.print.pdf.PrintedPdfDocument
import com.example.executivespapos.network.laporanstock.LaporanStockData
import java.io.FileOutputStream

private val stockColumns = listOf("No", "Tanggal", "Source", "No. Reff", "Keterangan", "Qty Masuk", "Qty Keluar", "Qty Sisa")

private fun stockPaint(textSize: Float, color: Int, bold: Boolean = false): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    this.textSize = textSize
    this.color = color
    typeface = if (bold) android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
}

/**
 * Offset is the share of weight of all columns before index. With weights 1, 2, 3, width 600 and
 * index 2, this gives left + 600 * 3 / 6 = left + 300.
 */
private fun stockColumnX(left: Float, width: Float, weights: List<Float>, totalWeight: Float, index: Int): Float {
    return left + (width * (weights.take(index).sum() / totalWeight))
}

private fun stockColumnW(width: Float, weights: List<Float>, totalWeight: Float, index: Int): Float {
    return width * (weights[index] / totalWeight)
}

private fun drawStockCell(
    canvas: Canvas,
    left: Float,
    width: Float,
    weights: List<Float>,
    totalWeight: Float,
    text: String,
    index: Int,
    y: Float,
    paint: Paint,
    alignRight: Boolean
) {
    // A cell index beyond the column list draws nothing, so extra cells are dropped.
    if (index !in stockColumns.indices) return
    // Text is cut to 100 characters but is not clipped to the cell width, so long values can spill
    // into neighbouring columns.
    val value = text.take(100)
    val left = stockColumnX(left, width, weights, totalWeight, index)
    val w = stockColumnW(width, weights, totalWeight, index)
    // Right-aligned text ends 4 units inside the cell's right edge. Other text is centred in the
    // cell.
    val x = if (alignRight) left + w - 4f - paint.measureText(value) else left + ((w - paint.measureText(value)) / 2f)
    canvas.drawText(value, x, y, paint)
}

/**
 * Each group yields GROUP, TABLE header, one DATA block per row, then GAP. A single GRAND block
 * always ends the list, so the list is never empty.
 */
private fun buildStockPdfBlocks(data: LaporanStockData): List<StockPdfBlock> {
    val blocks = mutableListOf<StockPdfBlock>()
    data.groups.forEach { group ->
        blocks.add(StockPdfBlock(kind = "GROUP", label = group.group_name))
        blocks.add(StockPdfBlock(kind = "TABLE", cells = stockColumns))
        // Row numbers restart at 1 in every group.
        group.rows.forEachIndexed { index, row ->
            blocks.add(StockPdfBlock(
                kind = "DATA",
                cells = listOf(
                    "${index + 1}",
                    dateDisplay(row.tanggal),
                    row.source,
                    row.no_reff?.takeIf { it.isNotBlank() } ?: "-",
                    row.keterangan?.takeIf { it.isNotBlank() } ?: "-",
                    num(row.qty_masuk),
                    num(row.qty_keluar),
                    num(row.qty_sisa)
                )
            ))
        }
        blocks.add(StockPdfBlock(kind = "GAP"))
    }
    blocks.add(StockPdfBlock(
        kind = "GRAND",
        cells = listOf("Grandtotal", num(data.grandtotal.qty_masuk), num(data.grandtotal.qty_keluar), num(data.grandtotal.qty_sisa))
    ))
    return blocks
}

/**
 * These heights must match how far drawStockPdfPage advances y for each kind, or the estimated
 * page count drifts from the pages actually written.
 */
private fun stockPdfLineHeight(kind: String): Float = when (kind) {
    "GROUP" -> 24f
    "TABLE" -> 20f
    "DATA" -> 20f
    "GRAND" -> 22f
    else -> 10f
}

private fun estimateStockReportPageCount(data: LaporanStockData, contentHeight: Float): Int {
    val blocks = buildStockPdfBlocks(data)
    var pageCount = 1
    var currentHeight = 0f
    blocks.forEach { block ->
        val h = stockPdfLineHeight(block.kind)
        // A new page starts only when the current one already holds something. A block taller than
        // the content area still counts toward one page instead of adding empty pages.
        if (currentHeight > 0f && currentHeight + h > contentHeight) {
            pageCount += 1
            currentHeight = 0f
        }
        currentHeight += h
    }
    return pageCount.coerceAtLeast(1)
}

internal fun launchStockSystemPrint(
    context: Context,
    data: LaporanStockData,
    selectedMonth: String,
    companyName: String
): PrintJob? {
    // Returns null when the print service is not available.
    val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return null
    val documentName = stockPdfDocumentName(data)
    val initialAttributes = PrintAttributes.Builder()
        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
        .build()

    return printManager.print(
        documentName,
        object : PrintDocumentAdapter() {
            // Attributes from the last layout are kept so onWrite draws with the same page size.
            private var currentAttributes: PrintAttributes? = null
            private var pageCount: Int = 1

            override fun onLayout(
                oldAttributes: PrintAttributes?,
                newAttributes: PrintAttributes?,
                cancellationSignal: CancellationSignal?,
                callback: LayoutResultCallback?,
                extras: Bundle?
            ) {
                if (cancellationSignal?.isCanceled == true) {
                    callback?.onLayoutCancelled()
                    return
                }
                // Prefer the new attributes, then the previous ones, then the A4 defaults.
                val attrs = newAttributes ?: oldAttributes ?: initialAttributes
                currentAttributes = attrs
                val pdf = PrintedPdfDocument(context, attrs)
                // The content height is reduced by 124 to leave room for the page header drawn
                // above the blocks.
                pageCount = estimateStockReportPageCount(data, pdf.pageContentRect.height() - 124f)
                // This document is only needed to measure the content rect, so it is closed before
                // any page is started.
                pdf.close()
                // Passing true marks the layout as changed on every call, so the framework always
                // asks for a fresh write.
                callback?.onLayoutFinished(
                    PrintDocumentInfo.Builder(documentName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(pageCount)
                        .build(),
                    true
                )
            }

            override fun onWrite(
                pageRanges: Array<out PageRange>?,
                destination: android.os.ParcelFileDescriptor?,
                cancellationSignal: CancellationSignal?,
                callback: WriteResultCallback?
            ) {
                if (destination == null) {
                    callback?.onWriteFailed("Destination printer tidak tersedia")
                    return
                }
                if (cancellationSignal?.isCanceled == true) {
                    callback?.onWriteCancelled()
                    return
                }
                val attrs = currentAttributes ?: initialAttributes
                val pdf = PrintedPdfDocument(context, attrs)
                try {
                    val blocks = buildStockPdfBlocks(data)
                    var index = 0
                    val contentRect = pdf.pageContentRect
                    // Blocks stop 18 units above the bottom of the content rect.
                    val reserveSummaryHeight = 18f
                    var pageNumber = 1
                    // Each pass draws one page. The callback moves index to the first block that
                    // did not fit, and the next page continues from there.
                    while (index < blocks.size) {
                        if (cancellationSignal?.isCanceled == true) {
                            callback?.onWriteCancelled()
                            return
                        }
                        val page = pdf.startPage(pageNumber)
                        drawStockPdfPage(
                            page.canvas,
                            contentRect,
                            data,
                            selectedMonth,
                            companyName,
                            blocks,
                            index,
                            contentRect.bottom - reserveSummaryHeight
                        ) { nextIndex ->
                            index = nextIndex
                        }
                        pdf.finishPage(page)
                        pageNumber += 1
                    }
                    if (blocks.isEmpty()) {
                        val page = pdf.startPage(1)
                        drawStockPdfPage(page.canvas, contentRect, data, selectedMonth, companyName, blocks, 0, contentRect.bottom - reserveSummaryHeight) {}
                        pdf.finishPage(page)
                    }
                    FileOutputStream(destination.fileDescriptor).use { output -> pdf.writeTo(output) }
                    // The whole document is written regardless of the requested page ranges.
                    callback?.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
                } catch (e: Exception) {
                    // Any failure is reported to the print framework instead of propagating. The
                    // document is closed in every case.
                    callback?.onWriteFailed(e.message ?: e.javaClass.simpleName)
                } finally {
                    pdf.close()
                }
            }
        },
        initialAttributes
    )
}

// Draws blocks from startIndex until the page is full, then reports the index of the first block not drawn.
private fun drawStockPdfPage(
    canvas: Canvas,
    contentRect: Rect,
    data: LaporanStockData,
    selectedMonth: String,
    companyName: String,
    blocks: List<StockPdfBlock>,
    startIndex: Int,
    maxY: Float,
    onConsumed: (Int) -> Unit
) {
    val margin = contentRect.left + 22f
    val rightMargin = contentRect.right - 22f
    // Width is kept at least 1 so column widths never go to zero or negative.
    val width = (rightMargin - margin).coerceAtLeast(1f)
    var y = contentRect.top + 22f

    val ink = Color.rgb(21, 37, 53)
    val muted = Color.rgb(72, 96, 112)
    val templateDarkSurface = Color.rgb(32, 53, 67)
    val templateAccent = Color.rgb(47, 198, 145)
    val templateLine = Color.rgb(220, 228, 234)
    val templateRowBg = Color.rgb(247, 249, 250)
    val templateSummaryBg = Color.rgb(21, 43, 57)
    val templateSummaryLine = Color.rgb(240, 245, 247)
    val templateTitle = stockPaint(16f, ink, true)
    val templateSubtitle = stockPaint(9f, muted, true)
    val headerPaint = stockPaint(8f, ink, true)
    val bodyPaint = stockPaint(6.5f, ink)
    val whitePaint = stockPaint(6.5f, Color.WHITE, true)
    val groupPaint = stockPaint(8f, Color.rgb(47, 174, 130), true)
    val onSurfacePaint = stockPaint(6.5f, Color.rgb(52, 74, 88), true)
    val summaryPaint = stockPaint(8f, Color.WHITE, true)

    canvas.drawRect(margin, y + 8f, margin + 6f, y + 48f, stockPaint(1f, templateAccent))
    canvas.drawText("Laporan Stock", margin + 14f, y + 22f, templateTitle)
    canvas.drawText("Periode ${monthText(selectedMonth)}", margin + 14f, y + 39f, headerPaint)
    canvas.drawLine(margin + 14f, y + 55f, rightMargin, y + 55f, stockPaint(0.7f, templateLine))
    // Blocks start 68 units below the top of the header.
    y += 68f

    val weights = stockColumns.map { stockPrintWeightFor(it) }
    // A minimum of 1 keeps the column math from dividing by zero.
    val totalWeight = weights.sum().coerceAtLeast(1f)

    fun ensureSpace(needed: Float): Boolean {
        if (y + needed <= maxY) return true
        return false
    }

    var index = startIndex
    while (index < blocks.size) {
        val block = blocks[index]
        val blockHeight = stockPdfLineHeight(block.kind)
        // GAP never forces a page break, so it may extend up to 10 units past maxY.
        if (block.kind != "GAP" && !ensureSpace(blockHeight)) break
        when (block.kind) {
            "GROUP" -> {
                canvas.drawRoundRect(margin, y, rightMargin, y + 24f, 4f, 4f, stockPaint(1f, Color.rgb(242, 246, 248)))
                canvas.drawText(block.label, margin + 8f, y + 15f, groupPaint)
                y += 24f
            }
            "TABLE" -> {
                canvas.drawRect(margin, y, rightMargin, y + 20f, stockPaint(1f, templateDarkSurface))
                stockColumns.forEachIndexed { i, label ->
                    drawStockCell(
                        canvas,
                        margin,
                        width,
                        weights,
                        totalWeight,
                        label,
                        i,
                        y + 13f,
                        whitePaint,
                        alignRight = i == 0 || label.startsWith("Qty")
                    )
                }
                y += 20f
            }
            "DATA" -> {
                drawStockDataRow(canvas, margin, y, rightMargin, templateRowBg, templateLine, bodyPaint, width, weights, totalWeight, block.cells, index)
                y += 20f
            }
            "SUBTOTAL" -> {
                drawStockSummary(canvas, margin, y, rightMargin, templateSummaryBg, templateSummaryLine, summaryPaint, onSurfacePaint, width, weights, totalWeight, block.cells.firstOrNull().orEmpty(), block.cells.drop(1), false)
                y += 22f
            }
            "GRAND" -> {
                drawStockSummary(canvas, margin, y, rightMargin, templateSummaryBg, templateSummaryLine, summaryPaint, onSurfacePaint, width, weights, totalWeight, block.cells.firstOrNull().orEmpty(), block.cells.drop(1), true)
                y += 22f
            }
            "GAP" -> y += 10f
        }
        index += 1
    }
    onConsumed(index)
}
