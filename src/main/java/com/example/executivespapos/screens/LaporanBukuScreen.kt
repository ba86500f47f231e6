/*
 * The screen lets a user pick a date range, all books or one book, and an active or non-active
 * status, then either show the book report on screen or print it. Form values live in Compose
 * state holders that the fetch functions receive and may update. When the preview holder gets
 * data, the screen stops composing the form and shows BukuReportDisplay until its close action
 * sets the holder back to null. The on-screen table and the PDF share bukuDisplayRows, bukuCells,
 * bukuHeaders and bukuWeights, so both show the same columns. For printing, buildBukuPdfBlocks
 * flattens the report into a list of blocks, and the print adapter first counts the pages they
 * need in onLayout, then draws them again in onWrite.
 */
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
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.buku.BukuRecord
import com.example.executivespapos.network.laporanbuku.LaporanBukuData
import com.example.executivespapos.network.laporanbuku.LaporanBukuGroup
import com.example.executivespapos.network.laporanbuku.LaporanBukuRow
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.spaBorder
import com.example.executivespapos.ui.theme.SpaTextSecondary
import kotlinx.coroutines.launch
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * debet and kredit may be null, but saldo is always present.
 */
private data class BukuDisplayRow(val row: LaporanBukuRow, val debet: Double?, val kredit: Double?, val saldo: Double)

/**
 * Same fields and defaults as AccountPdfBlock. kind is a plain String.
 */
private data class BukuPdfBlock(
    val kind: String,
    val label: String = "",
    val cells: List<String> = emptyList()
)

/** The book report: the same form as the account report, with books instead of accounts. */
@Composable
fun LaporanBukuScreen(
    accessToken: String,
    companyName: String,
    onDashboardClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    /**
     * remember keeps monthStartAndEnd from running on every recomposition. The saveable date
     * holders use it only as their first value, so dates restored after recreation win over it.
     */
    val defaultDates = remember { monthStartAndEnd() }
    val tanggalAwal = rememberSaveable { mutableStateOf(defaultDates.first) }
    val tanggalAkhir = rememberSaveable { mutableStateOf(defaultDates.second) }
    /**
     * mode holds "ALL" or "BOOK" and status holds "AKTIF" or "NONAKTIF". Every comparison below
     * uses these exact strings.
     */
    val mode = rememberSaveable { mutableStateOf("ALL") }
    val status = rememberSaveable { mutableStateOf("AKTIF") }
    /**
     * books uses plain remember, so after recreation the list starts empty and is loaded again,
     * while the saveable selectedBookId keeps its old value.
     */
    var books by remember { mutableStateOf<List<BukuRecord>>(emptyList()) }
    val selectedBookId = rememberSaveable { mutableStateOf<Long?>(null) }
    var bookMenuExpanded by remember { mutableStateOf(false) }
    /**
     * preview, loading and error are not saveable, so an open preview or error message is lost
     * when the activity is recreated.
     */
    val preview = remember { mutableStateOf<LaporanBukuData?>(null) }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    /**
     * The key is Unit, so the book list loads once each time the screen enters composition. An
     * exception or a response without success leaves an empty list and shows no message, and the
     * book menu then has no items.
     */
    LaunchedEffect(Unit) {
        val response = runCatching { ApiClient.bukuApi.getBooks("Bearer $accessToken") }.getOrNull()
        books = if (response?.isSuccessful == true && response.body()?.success == true) response.body()?.data.orEmpty() else emptyList()
    }

    /**
     * Returning early means that while a preview exists, none of the form below is composed.
     * Closing the preview brings the form back with its saved filters.
     */
    preview.value?.let { data ->
        BukuReportDisplay(data) { preview.value = null }
        return
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 26.dp), verticalAlignment = Alignment.Bottom) {
            Box(Modifier.width(10.dp).height(72.dp).background(SpaPrimary, RoundedCornerShape(4.dp)))
            Spacer(Modifier.width(28.dp))
            Column(Modifier.weight(1f)) {
                Text("LAPORAN BUKU", color = SpaTextPrimary, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                Text("Mutasi dan saldo berdasarkan buku.", color = SpaTextSecondary, fontSize = 18.sp)
            }
            DashboardButton(onDashboardClick)
        }
        Spacer(modifier = Modifier.height(4.dp))
        Box(modifier = Modifier.fillMaxWidth().height(2.dp).background(spaBorder))
        Spacer(modifier = Modifier.height(16.dp))
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 26.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                AccountDateField("Tanggal Mulai", tanggalAwal.value, Modifier.weight(1f)) {
                    pickDate(context, tanggalAwal.value) { tanggalAwal.value = it }
                }
                AccountDateField("Tanggal Akhir", tanggalAkhir.value, Modifier.weight(1f)) {
                    pickDate(context, tanggalAkhir.value) { tanggalAkhir.value = it }
                }
            }
            Text("Buku", color = SpaTextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(18.dp), verticalAlignment = Alignment.CenterVertically) {
                AccountRadio("Semua Buku", mode.value == "ALL") { mode.value = "ALL" }
                AccountRadio("Per Buku", mode.value == "BOOK") {
                    mode.value = "BOOK"
                    // A book is chosen ahead of time only if none is set. If books have not loaded
                    // yet, the id stays null and both buttons stay disabled until the user picks
                    // one.
                    if (selectedBookId.value == null) selectedBookId.value = books.firstOrNull()?.id_buku
                }
            }
            if (mode.value == "BOOK") {
                // If the stored id matches no loaded book, for example a restored id before the
                // list reloads, the label falls back to "Pilih Buku".
                val selected = books.firstOrNull { it.id_buku == selectedBookId.value }?.nama_buku ?: "Pilih Buku"
                Box {
                    FilterBox(selected, Modifier.fillMaxWidth().clickable { bookMenuExpanded = true })
                    DropdownMenu(expanded = bookMenuExpanded, onDismissRequest = { bookMenuExpanded = false }) {
                        books.forEach { book ->
                            DropdownMenuItem(text = { Text(book.nama_buku) }, onClick = {
                                selectedBookId.value = book.id_buku
                                bookMenuExpanded = false
                            })
                        }
                    }
                }
            }
            Text("Status", color = SpaTextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(18.dp), verticalAlignment = Alignment.CenterVertically) {
                AccountRadio("Aktif", status.value == "AKTIF") { status.value = "AKTIF" }
                AccountRadio("Non Aktif", status.value == "NONAKTIF") { status.value = "NONAKTIF" }
            }
            if (!error.value.isNullOrBlank()) Text(error.value.orEmpty(), color = Color(0xFFC0392B), fontSize = 14.sp)
            // In "BOOK" mode, a book must be selected for either button to work, and both buttons
            // stay disabled while a request is loading.
            val enabled = !loading.value && (mode.value == "ALL" || selectedBookId.value != null)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                ReportButton(if (loading.value) "Memuat..." else "Tampilkan", Icons.Default.Search, false, enabled) {
                    // This compares the two strings, not dates. It matches date order only when
                    // both are written year first with a fixed width.
                    if (tanggalAwal.value > tanggalAkhir.value) {
                        error.value = "Tanggal mulai tidak boleh lebih besar dari tanggal akhir."
                    } else scope.launch {
                        // The coroutine runs in the composition's scope, so it is cancelled if the
                        // screen leaves composition before the request ends.
                        fetchLaporanBukuPreview(loading, error, accessToken, tanggalAwal, tanggalAkhir, status, mode, selectedBookId, preview)
                    }
                }
                Spacer(modifier = Modifier.width(10.dp))
                ReportButton(if (loading.value) "Memuat..." else "Cetak", Icons.Default.Print, true, enabled) {
                    if (tanggalAwal.value > tanggalAkhir.value) {
                        error.value = "Tanggal mulai tidak boleh lebih besar dari tanggal akhir."
                    } else scope.launch {
                        fetchLaporanBukuPrint(loading, error, accessToken, tanggalAwal, tanggalAkhir, status, mode, selectedBookId, context)
                    }
                }
            }
        }
    }
}

/** Rows with their running balance: the server's saldo where given, else carried on from the row before. */
private fun bukuDisplayRows(group: LaporanBukuGroup): List<BukuDisplayRow> {
    // The running balance restarts at zero for each group. Example: rows (debet 100), (kredit 30)
    // give 100 and 70. A following row with saldo 500 resets the balance to 500, and a row with
    // debet 20 after it gives 520.
    var saldo = 0.0
    return group.rows.map { row ->
        saldo = row.saldo ?: (saldo + (row.debet ?: 0.0) - (row.kredit ?: 0.0))
        BukuDisplayRow(row, row.debet, row.kredit, saldo)
    }
}

/**
 * Headers, weights and bukuCells must stay in the same seven-column order, because columns are
 * found by index. Index 0 and indexes 4 and above are right-aligned both on screen and in the PDF.
 */
private val bukuHeaders = listOf("No", "Tanggal", "No. Jurnal", "Keterangan", "Debet", "Kredit", "Saldo")
/**
 * The weights sum to 7.95, so, for example, Keterangan gets 2.0 / 7.95, about a quarter of the
 * table width.
 */
private val bukuWeights = listOf(0.35f, 0.9f, 1.6f, 2.0f, 1.0f, 1.0f, 1.1f)

/**
 * A debet or kredit that is null or zero shows as blank, but saldo is always formatted, even at
 * zero. The caller passes a 1-based index.
 */
private fun bukuCells(index: Int, line: BukuDisplayRow): List<String> = listOf(
    index.toString(),
    accountReportRowDate(line.row.tanggal),
    line.row.no_jurnal.orEmpty(),
    line.row.keterangan.orEmpty().ifBlank { "-" },
    if ((line.debet ?: 0.0) != 0.0) accountMoney(line.debet) else "",
    if ((line.kredit ?: 0.0) != 0.0) accountMoney(line.kredit) else "",
    accountMoney(line.saldo)
)

/**
 * Any status other than exactly "AKTIF" is shown as "Non Aktif".
 */
private fun bukuPeriodDisplay(data: LaporanBukuData): String =
    "Periode " + accountReportFilterDateDisplay(data.tanggal_mulai) + " s.d " +
        accountReportFilterDateDisplay(data.tanggal_akhir) + " \u2022 " + (if (data.status == "AKTIF") "Aktif" else "Non Aktif")

@Composable
private fun BukuReportDisplay(data: LaporanBukuData, onClose: () -> Unit) {
    Column(Modifier.fillMaxSize().background(SpaBackground)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 26.dp), verticalAlignment = Alignment.Bottom) {
            Box(Modifier.width(10.dp).height(72.dp).background(SpaPrimary, RoundedCornerShape(4.dp)))
            Spacer(Modifier.width(28.dp))
            Column(Modifier.weight(1f)) {
                Text("LAPORAN BUKU", color = SpaTextPrimary, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                Text(bukuPeriodDisplay(data), color = SpaTextSecondary, fontSize = 18.sp)
            }
            ReportCloseButton(onClose)
        }
        Spacer(Modifier.height(4.dp))
        Box(Modifier.fillMaxWidth().height(2.dp).background(spaBorder))
        Spacer(Modifier.height(16.dp))
        Column(
            Modifier.weight(1f).fillMaxWidth().padding(horizontal = 26.dp, vertical = 4.dp)
                .background(Color.White, RoundedCornerShape(6.dp)).border(1.dp, Color(0xFFD9E1E7), RoundedCornerShape(6.dp))
                .horizontalScroll(rememberScrollState()).verticalScroll(rememberScrollState()).padding(10.dp)
        ) {
            // The fixed 1000 dp width gives the weighted cells a set total width, so on narrow
            // screens the table scrolls sideways instead of squeezing.
            Column(Modifier.width(1000.dp)) {
                data.groups.forEach { group ->
                    Text(
                        group.group_name, modifier = Modifier.fillMaxWidth().background(Color(0xFFEAF2F6), RoundedCornerShape(6.dp))
                            .padding(horizontal = 9.dp, vertical = 8.dp),
                        color = Color(0xFF152535), fontSize = 16.sp, fontWeight = FontWeight.Bold
                    )
                    Column(Modifier.fillMaxWidth().border(1.dp, Color(0xFFDCE4EA))) {
                        Row(Modifier.fillMaxWidth().background(Color(0xFF203543)).padding(vertical = 6.dp)) {
                            bukuHeaders.forEachIndexed { i, h -> BukuCell(h, i, true, Color.White) }
                        }
                        // Balances are computed again on each recomposition. Odd indexes get the
                        // grey background, so the second, fourth and later rows are striped.
                        bukuDisplayRows(group).forEachIndexed { index, line ->
                            Row(Modifier.fillMaxWidth().background(if (index % 2 == 1) Color(0xFFF7F9FA) else Color.White).padding(vertical = 6.dp)) {
                                bukuCells(index + 1, line).forEachIndexed { i, v -> BukuCell(v, i, false) }
                            }
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                }
                if (data.groups.isEmpty()) {
                    Text("Tidak ada data jurnal sesuai filter.", Modifier.padding(16.dp), color = SpaTextSecondary, fontSize = 16.sp)
                }
            }
        }
    }
}

@Composable
private fun RowScope.BukuCell(value: String, column: Int, bold: Boolean, color: Color = Color(0xFF263640)) {
    // bukuWeights[column] throws for a column beyond the seventh. Each cell stays on one line and
    // cuts overflowing text with an ellipsis.
    Text(
        value, modifier = Modifier.weight(bukuWeights[column]).padding(horizontal = 4.dp), color = color, fontSize = 16.sp,
        fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
        textAlign = if (column == 0 || column >= 4) TextAlign.Right else TextAlign.Center,
        overflow = TextOverflow.Ellipsis, maxLines = 1, softWrap = false
    )
}

/**
 * There is always one HEADER first. Each group then adds GROUP, a TABLE header row, one DATA block
 * per row and a GAP. Example: one group with three rows gives 1 + 1 + 1 + 3 + 1 = 7 blocks. With
 * no groups, there are HEADER and EMPTY only.
 */
private fun buildBukuPdfBlocks(data: LaporanBukuData): List<BukuPdfBlock> {
    val blocks = mutableListOf(BukuPdfBlock("HEADER"))
    data.groups.forEach { group ->
        blocks += BukuPdfBlock("GROUP", group.group_name)
        blocks += BukuPdfBlock("TABLE", cells = bukuHeaders)
        bukuDisplayRows(group).forEachIndexed { index, line -> blocks += BukuPdfBlock("DATA", cells = bukuCells(index + 1, line)) }
        blocks += BukuPdfBlock("GAP")
    }
    if (data.groups.isEmpty()) blocks += BukuPdfBlock("EMPTY", "Tidak ada data jurnal sesuai filter.")
    return blocks
}

/** The height each kind takes on the page, as drawBukuPdfPage advances. */
private fun bukuPdfLineHeight(kind: String): Float = when (kind) {
    "HEADER" -> 64f
    "GROUP", "EMPTY" -> 24f
    "TABLE", "DATA" -> 20f
    else -> 22f
}

/** Draws the blocks from startIndex while they fit; returns the index of the first block left over. */
private fun drawBukuPdfPage(canvas: android.graphics.Canvas, rect: android.graphics.Rect, data: LaporanBukuData, blocks: List<BukuPdfBlock>, startIndex: Int, maxY: Float): Int {
    val left = rect.left + 22f
    val right = rect.right - 22f
    val width = right - left
    val top = rect.top + 22f
    var y = top
    val dark = android.graphics.Color.rgb(21, 37, 53)
    val textPaint = pdfPaint(6.5f, dark)
    val headerTextPaint = pdfPaint(6.5f, android.graphics.Color.WHITE, true)
    val totalWeight = bukuWeights.sum()
    // Text is cut to 90 characters but not measured against the cell width. Right-aligned columns
    // end 4 points before the cell edge, and the other columns are centred.
    fun cell(text: String, column: Int, yText: Float, paint: android.graphics.Paint) {
        val safe = text.take(90)
        val x = cellX(left, width, bukuWeights, totalWeight, column)
        val w = cellWidth(width, bukuWeights, totalWeight, column)
        val xText = if (column == 0 || column >= 4) x + w - 4f - paint.measureText(safe) else x + (w - paint.measureText(safe)) / 2f
        canvas.drawText(safe, xText, yText, paint)
    }
    var index = startIndex
    while (index < blocks.size) {
        val block = blocks[index]
        val h = bukuPdfLineHeight(block.kind)
        // The y > top test always lets the first block on a page be drawn, even if it is taller
        // than the space. Every page therefore advances the index, and the page loops in the
        // adapter always end.
        if (y > top && y + h > maxY) break
        when (block.kind) {
            "HEADER" -> {
                canvas.drawRect(left, y + 8f, left + 6f, y + 48f, pdfPaint(1f, android.graphics.Color.rgb(47, 198, 145)))
                canvas.drawText("LAPORAN BUKU", left + 14f, y + 22f, pdfPaint(16f, dark, true))
                canvas.drawText(bukuPeriodDisplay(data), left + 14f, y + 39f, pdfPaint(8f, dark, true))
                canvas.drawLine(left + 14f, y + 55f, right, y + 55f, pdfPaint(0.7f, android.graphics.Color.rgb(220, 228, 234)))
            }
            "GROUP" -> {
                canvas.drawRoundRect(left, y, right, y + 24f, 4f, 4f, pdfPaint(1f, android.graphics.Color.rgb(234, 242, 246)))
                canvas.drawText(block.label, left + 8f, y + 15f, pdfPaint(8f, dark, true))
            }
            "TABLE" -> {
                canvas.drawRect(left, y, right, y + 20f, pdfPaint(1f, android.graphics.Color.rgb(32, 53, 67)))
                block.cells.forEachIndexed { i, v -> cell(v, i, y + 13f, headerTextPaint) }
            }
            "DATA" -> block.cells.forEachIndexed { i, v -> cell(v, i, y + 13f, textPaint) }
            "EMPTY" -> canvas.drawText(block.label, left, y + 15f, textPaint)
        }
        // Every kind advances y by its height, including kinds with no drawing branch such as GAP,
        // which only leave 22 points of space.
        y += h
        index++
    }
    return index
}

/**
 * Returns null when the print service cannot be obtained. Otherwise it returns the job that
 * PrintManager creates.
 */
internal fun launchBukuSystemPrint(context: Context, data: LaporanBukuData): PrintJob? {
    val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return null
    // The job name carries the current time to the second, so jobs started in different seconds
    // get different names.
    val name = "Laporan Buku#${SimpleDateFormat("ddMMyyyy-HHmmss", Locale.US).format(Date())}"
    // A4 with no minimum margins is the starting layout and the fallback whenever no other
    // attributes have been given.
    val initialAttributes = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
    return printManager.print(name, object : PrintDocumentAdapter() {
        // Set in onLayout and read in onWrite, so pages are written with the same attributes they
        // were counted with.
        private var attributes: PrintAttributes? = null

        /** The pages the blocks take, drawn on a throw-away canvas the size of the content. */
        private fun pages(pdf: PrintedPdfDocument, blocks: List<BukuPdfBlock>): Int {
            var pages = 0
            var first = 0
            val rect = pdf.pageContentRect
            // The 1x1 bitmap only gives drawBukuPdfPage a Canvas to draw on. What it draws is
            // thrown away, and only the returned next index is used, while the page geometry comes
            // from rect.
            val bitmap = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
            // This uses the same bottom limit as onWrite, so the counted pages match the written
            // ones.
            while (first < blocks.size) { first = drawBukuPdfPage(android.graphics.Canvas(bitmap), rect, data, blocks, first, rect.bottom - 18f); pages++ }
            return pages.coerceAtLeast(1)
        }

        // A cancelled layout is reported at once, and no document is built.
        override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?, cancellationSignal: CancellationSignal?, callback: LayoutResultCallback?, metadata: Bundle?) {
            if (cancellationSignal?.isCanceled == true) { callback?.onLayoutCancelled(); return }
            attributes = newAttributes ?: oldAttributes ?: initialAttributes
            val pdf = PrintedPdfDocument(context, attributes!!)
            val count = pages(pdf, buildBukuPdfBlocks(data))
            pdf.close()
            // The second argument is always true, so the print framework treats the content as
            // changed after every layout.
            callback?.onLayoutFinished(PrintDocumentInfo.Builder(name).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(count).build(), true)
        }

        // The requested page ranges are not used. Every page is written, and ALL_PAGES is reported
        // back.
        override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor?, cancellationSignal: CancellationSignal?, callback: WriteResultCallback?) {
            if (destination == null) { callback?.onWriteFailed("Destination printer tidak tersedia"); return }
            if (cancellationSignal?.isCanceled == true) { callback?.onWriteCancelled(); return }
            val pdf = PrintedPdfDocument(context, attributes ?: initialAttributes)
            try {
                val blocks = buildBukuPdfBlocks(data)
                var first = 0
                var pageIndex = 0
                while (first < blocks.size) {
                    // Pages are numbered from zero in the order they are drawn, and each is
                    // finished before the next one starts.
                    val page = pdf.startPage(pageIndex++)
                    first = drawBukuPdfPage(page.canvas, pdf.pageContentRect, data, blocks, first, pdf.pageContentRect.bottom - 18f)
                    pdf.finishPage(page)
                }
                // use closes the output stream after writing. The finally block closes the PDF
                // whether writing succeeded or failed.
                FileOutputStream(destination.fileDescriptor).use { pdf.writeTo(it) }
                callback?.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (error: Exception) {
                // Exceptions without a message are reported by their class's simple name.
                callback?.onWriteFailed(error.message ?: error.javaClass.simpleName)
            } finally { pdf.close() }
        }
    }, initialAttributes)
}
