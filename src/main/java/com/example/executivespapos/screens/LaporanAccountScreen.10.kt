package com.example.executivespapos.screens

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import android.print.pdf.PrintedPdfDocument
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.laporanaccount.LaporanAccountData
import com.example.executivespapos.network.laporanaccount.LaporanAccountGroup
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
private fun AccountSubtotal(group: LaporanAccountGroup) {
    Row(
        modifier = Modifier.fillMaxWidth().background(Color(0xFFF0F5F7)).padding(vertical = 7.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        AccountCell("Subtotal ${group.group_name}", 5.15f, true, align = TextAlign.Right)
        AccountCell(accountMoney(group.subtotal.debet), 1f, true, align = TextAlign.Right)
        AccountCell(accountMoney(group.subtotal.kredit), 1f, true, align = TextAlign.Right)
    }
}

@Composable
private fun RowScope.AccountCell(
    value: String,
    weight: Float,
    bold: Boolean,
    align: TextAlign,
    color: Color = Color(0xFF263640)
) {
    Text(
        text = value,
        modifier = Modifier.weight(weight).padding(horizontal = 4.dp),
        color = color,
        fontSize = 16.sp,
        fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
        textAlign = align,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        softWrap = false
    )
}

private fun buildAccountPdfBlocks(data: LaporanAccountData): List<AccountPdfBlock> {
    val blocks = mutableListOf<AccountPdfBlock>()
    blocks += AccountPdfBlock(kind = "HEADER")
    data.groups.forEach { group ->
        blocks += AccountPdfBlock(kind = "GROUP", text = group.group_name)
        blocks += AccountPdfBlock("TABLE", values = listOf("No", "Tanggal", "No. Jurnal", "Keterangan", "Debet", "Kredit"))
        group.rows.forEachIndexed { index, row ->
            blocks += AccountPdfBlock(
                "DATA",
                values = listOf(
                    (index + 1).toString(),
                    accountReportRowDate(row.tanggal),
                    row.no_jurnal.orEmpty().ifBlank { row.nojurnal.orEmpty() },
                    row.keterangan.orEmpty().ifBlank { "-" },
                    if ((row.debet ?: 0.0) != 0.0) accountMoney(row.debet) else "",
                    if ((row.kredit ?: 0.0) != 0.0) accountMoney(row.kredit) else ""
                )
            )
        }
        blocks += AccountPdfBlock("SUBTOTAL", "Subtotal ${group.group_name}", listOf(accountMoney(group.subtotal.debet), accountMoney(group.subtotal.kredit)))
        blocks += AccountPdfBlock(kind = "GAP")
    }
    // With no groups the list is HEADER plus EMPTY, so at least one page is always written.
    if (data.groups.isEmpty()) blocks += AccountPdfBlock(kind = "EMPTY", text = "Tidak ada data jurnal sesuai filter.")
    return blocks
}

/**
 * Heights are in PDF points. GAP falls to else. A group with 3 rows takes 24 + 20 + 3×20 + 22 + 10
 * = 136.
 */
private fun accountPdfLineHeight(kind: String): Float = when (kind) {
    "HEADER" -> 95f
    "GROUP" -> 24f
    "TABLE", "DATA" -> 20f
    "SUBTOTAL" -> 22f
    "EMPTY" -> 24f
    else -> 10f
}

private fun estimateAccountPages(data: LaporanAccountData, maxHeight: Float): Int {
    var pages = 1
    var y = 0f
    buildAccountPdfBlocks(data).forEach { block ->
        val height = accountPdfLineHeight(block.kind)
        // A block is moved down only when the page already holds something, so a block taller than
        // the page still goes on an empty page instead of adding pages endlessly.
        if (y > 0f && y + height > maxHeight) { pages++; y = 0f }
        y += height
    }
    return pages.coerceAtLeast(1)
}

internal fun launchAccountSystemPrint(context: Context, data: LaporanAccountData): PrintJob? {
    // Returns null when the print service is unavailable.
    val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return null
    // The timestamp is to the second, so repeated prints get distinct job names.
    val name = "Laporan Account#${SimpleDateFormat("ddMMyyyy-HHmmss", Locale.US).format(Date())}"
    val initialAttributes = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()

    return printManager.print(name, object : PrintDocumentAdapter() {
        private var attributes: PrintAttributes? = null
        private var pageCount = 1
        override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?, cancellationSignal: CancellationSignal?, callback: LayoutResultCallback?, metadata: Bundle?) {
            if (cancellationSignal?.isCanceled == true) { callback?.onLayoutCancelled(); return }
            // Kept for onWrite, which falls back to A4 with no margins if layout never stored
            // anything.
            attributes = newAttributes ?: oldAttributes ?: initialAttributes
            // The document is opened only to read the content rect for these attributes and is
            // closed right after.
            val pdf = PrintedPdfDocument(context, attributes!!)
            // This page count is only an estimate. It reserves 36pt and uses fixed block heights,
            // while onWrite draws pages until the blocks run out.
            pageCount = estimateAccountPages(data, pdf.pageContentRect.height() - 36f)
            pdf.close()
            // Passing true marks the content as changed, so each layout leads to a fresh onWrite.
            callback?.onLayoutFinished(PrintDocumentInfo.Builder(name).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pageCount).build(), true)
        }

        override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor?, cancellationSignal: CancellationSignal?, callback: WriteResultCallback?) {
            // A missing destination is reported as a failure before cancellation is checked.
            if (destination == null) { callback?.onWriteFailed("Destination printer tidak tersedia"); return }
            if (cancellationSignal?.isCanceled == true) { callback?.onWriteCancelled(); return }
            val pdf = PrintedPdfDocument(context, attributes ?: initialAttributes)
            try {
                val blocks = buildAccountPdfBlocks(data)
                var firstVisibleBlock = 0
                var pageIndex = 0
                val maxY = pdf.pageContentRect.bottom - 18f
                // Ends only because drawAccountPdfPage must move firstVisibleBlock past at least
                // one block per page. A page that draws nothing would repeat forever.
                while (firstVisibleBlock < blocks.size) {
                    if (cancellationSignal?.isCanceled == true) { callback?.onWriteCancelled(); return }
                    pageIndex++
                    val page = pdf.startPage(pageIndex)
                    // The page drawer reports the index of the first block left for the next page.
                    drawAccountPdfPage(page.canvas, pdf.pageContentRect, data, blocks, firstVisibleBlock, maxY) { firstVisibleBlock = it }
                    pdf.finishPage(page)
                }
                FileOutputStream(destination.fileDescriptor).use { pdf.writeTo(it) }
                // Every page is reported as written, whatever ranges were asked for.
                callback?.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (error: Exception) {
                callback?.onWriteFailed(error.message ?: error.javaClass.simpleName)
            } finally { pdf.close() }
        }
    }, initialAttributes)
}
