/*
 * Builds the sales-report screen: the user picks a date range and one of four report types, then
 * asks to show the report or print it. The filter form and the report view share one composable.
 * When displayReport holds data, the report view replaces the form, and closing it clears the
 * state. Report data is a tree of groups holding rows, subtotals and a grand total. reportColumns,
 * reportCellValue and totalCells turn it into string cells. Both the Compose table
 * (ReportScreenDisplay → ReportGroupBlock → ReportTableRow → ReportCell) and the PDF path
 * (buildReportPdfBlocks → drawReportPdfPage) read those cells. launchReportSystemPrint feeds the
 * PDF pages to Android's PrintManager.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.os.Build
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.BuildConfig
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.laporan.LaporanErrorLogRequest
import com.example.executivespapos.network.laporan.LaporanGroup
import com.example.executivespapos.network.laporan.LaporanPenjualanData
import com.example.executivespapos.network.laporan.LaporanRow
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.spaBorder
import com.example.executivespapos.ui.theme.SpaTextSecondary
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.launch
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every field except kind defaults to empty, so callers may omit unused ones.
 */
private data class ReportPdfBlock(
    val kind: String,
    val label: String = "",
    val cells: List<String> = emptyList(),
    val values: Map<String, String> = emptyMap()
)

/**
 * Wraps weightFor as a (String) -> Float value for function-typed parameters.
 */
private object LocalReportDisplayColumnWeightFunction : (String) -> Float {
    /**
     * Delegates to weightFor, so the CompositionLocal's default gives every cell the print
     * weights.
     */
    override fun invoke(label: String): Float {
        return weightFor(label)
    }
}

/**
 * Wraps displayWeightFor as a (String) -> Float value for function-typed parameters.
 */
private object ReportScreenDisplayWeightFunction : (String) -> Float {
    /**
     * Delegates to displayWeightFor. ReportScreenDisplay provides this object so its table uses
     * the screen weights.
     */
    override fun invoke(name: String): Float {
        return displayWeightFor(name)
    }
}

/** Column weights of the report table; the print weights unless the screen provides its own. */
private val LocalReportDisplayColumnWeight = compositionLocalOf<(String) -> Float> { LocalReportDisplayColumnWeightFunction }

/** The report types the server computes. */
private val reportTypes = listOf("PENJUALAN", "THERAPIST", "PRODUCT", "REPRINT")

/**
 * Maps a report-type code to its heading. An unknown code is returned unchanged, so a new server
 * type still shows a readable title.
 */
fun titleFor(reportType: String): String = when (reportType) {
    "PENJUALAN" -> "Penjualan"
    "THERAPIST" -> "Penjualan per Therapist"
    "PRODUCT" -> "Penjualan Product"
    "REPRINT" -> "Reprint Bill"
    else -> reportType
}

/** The server's message in an error body, else the fallback. */
fun extractReportErrorMessage(rawErrorBody: String?, fallback: String): String =
    runCatching { JsonParser.parseString(rawErrorBody.orEmpty()).asJsonObject.get("message").asString }
        .getOrNull()?.takeIf { it.isNotBlank() } ?: fallback

/** Records a failed report in the server's error log; true when the server stored it. */
suspend fun reportError(
    accessToken: String?,
    context: Context,
    tanggalMulai: MutableState<String>,
    tanggalAkhir: MutableState<String>,
    selectedType: MutableState<String>,
    action: String,
    errorMessage: String,
    detail: String? = null,
    httpCode: Int? = null,
    responseBody: String? = null,
    exception: Throwable? = null
): Boolean = runCatching {
    // The three filter values are read at call time and serialized to JSON as the request data.
    // When both detail and the exception's message exist, detail wins. The HTTP method and
    // endpoint are fixed strings for the report request.
    val request = LaporanErrorLogRequest(
        action = action,
        level = "ERROR",
        message_user = errorMessage,
        message_error = detail ?: exception?.message,
        exception = exception?.javaClass?.name,
        stack_trace = exception?.stackTraceToString(),
        http_method = "GET",
        endpoint = "api/laporan-penjualan",
        http_status = httpCode,
        request_data = Gson().toJson(
            mapOf("tanggal_mulai" to tanggalMulai.value, "tanggal_akhir" to tanggalAkhir.value, "report_type" to selectedType.value)
        ),
        response_data = responseBody,
        device_info = "${Build.MANUFACTURER} ${Build.MODEL} (${context.packageName})",
        app_version = BuildConfig.VERSION_NAME
    )
    // True only when the response has a body whose success is true. Any exception thrown while
    // building or sending the request is caught by the surrounding runCatching and becomes false.
    ApiClient.laporanPenjualanApi.logAndroidError("Bearer $accessToken", request).body()?.success == true
}.getOrDefault(false)

/**
 * Known column codes get fixed labels. Any other code is split on underscores and each part's
 * first letter is capitalised, for example "komisi_paket" → "Komisi Paket".
 */
private fun columnLabel(column: String): String = when (column) {
    "no_penjualan" -> "No. Penjualan"
    "nama_room" -> "Room"
    "nama_therapist" -> "Therapist"
    "subtotal_paket" -> "Paket"
    "subtotal_product" -> "Product"
    "ppn" -> "PPN"
    "grandtotal" -> "Grand Total"
    "alasan_reprint" -> "Alasan Reprint"
    "tanggal_cetak" -> "Tanggal Cetak"
    "nama_user" -> "User"
    else -> column.split('_').joinToString(" ") { part -> part.replaceFirstChar { it.uppercase() } }
}

/**
 * Membership decides three things: reportCellValue formats the value as money or quantity, cells
 * are right-aligned on screen and in the PDF, and totals are shown for the column.
 */
private val numberColumns = setOf(
    "subtotal_product", "subtotal_paket", "total", "discount", "ppn", "grandtotal", "jumlah", "harga", "qty",
    "komisi_invite", "komisi_paket", "komisi_product"
)

/** Print weights: wide text columns, narrow counters. */
fun weightFor(label: String): Float = when (label) {
    "no_penjualan", "customer", "alasan_reprint", "alasan", "deskripsi" -> 1.6f
    "tanggal", "tanggal_cetak", "created_at", "updated_at", "nama_therapist", "nama_user" -> 1.3f
    "versi", "qty", "durasi" -> 0.6f
    else -> 1f
}

/** Screen weights: as printed, but dates take more room in the larger screen font. */
fun displayWeightFor(name: String): Float = when (name) {
    "tanggal", "tanggal_cetak", "created_at", "updated_at" -> 1.6f
    else -> weightFor(name)
}

/**
 * The single formatting point for amounts, shared by data cells and total cells.
 */
private fun reportMoney(value: Double?): String = accountMoney(value)

private fun reportCellValue(row: LaporanRow, column: String): String {
    // Looks up the numeric field for a column. Non-numeric and unknown columns give null here and
    // fall through to the text lookup below.
    val number: Double? = when (column) {
        "subtotal_product" -> row.subtotal_product
        "subtotal_paket" -> row.subtotal_paket
        "total" -> row.total
        "discount" -> row.discount
        "ppn" -> row.ppn
        "grandtotal" -> row.grandtotal
        "jumlah" -> row.jumlah
        "harga" -> row.harga
        "qty" -> row.qty
        "komisi_invite" -> row.komisi_invite
        "komisi_paket" -> row.komisi_paket
        "komisi_product" -> row.komisi_product
        else -> null
    }
    // qty is shown as a plain number with a trailing ".0" dropped: 3.0 → "3", 2.5 → "2.5", and
    // null → "0". Other numeric columns pass their possibly-null value to reportMoney.
    if (column in numberColumns) return if (column == "qty") (number ?: 0.0).toString().removeSuffix(".0") else reportMoney(number)
    // Text columns are typed Any? so fields of any type print through toString.
    val text: Any? = when (column) {
        "tanggal" -> row.tanggal
        "no_penjualan" -> row.no_penjualan
        "customer" -> row.customer
        "nama_room" -> row.nama_room
        "durasi" -> row.durasi
        "nama_therapist" -> row.nama_therapist
        "id" -> row.id
        "id_penjualan" -> row.id_penjualan
        "versi" -> row.versi
        "alasan_reprint" -> row.alasan_reprint
        "tanggal_cetak" -> row.tanggal_cetak
        "created_at" -> row.created_at
        "updated_at" -> row.updated_at
        "alasan" -> row.alasan
        "nama_user" -> row.nama_user
        "deskripsi" -> row.deskripsi
        else -> null
    }
    // A null field, a blank value or a column in neither lookup shows "-" rather than an empty
    // cell.
    return text?.toString()?.ifBlank { "-" } ?: "-"
}

/** The columns shown: the PPN column only when the report shows PPN. */
private fun reportColumns(data: LaporanPenjualanData): List<String> =
    data.columns.orEmpty().filter { it != "ppn" || data.show_ppn }

/**
 * Returns exactly one cell per column, in column order, so the result can sit beside the header.
 * Callers prepend the label cell themselves.
 */
private fun totalCells(columns: List<String>, totals: Map<String, Double>?): List<String> = columns.map { c ->
    val v = totals?.get(c)
    when {
        // Columns without a total are blank. So is harga even when the server sends a total, since
        // a sum of unit prices is not shown.
        v == null || c == "harga" -> ""
        // Quantity totals lose the ".0" like data cells: 12.0 → "12".
        c == "qty" -> v.toString().removeSuffix(".0")
        else -> reportMoney(v)
    }
}

/**
 * The period is always shown. The PPN rate is appended after a bullet only when show_ppn is true,
 * matching reportColumns' rule for the PPN column.
 */
private fun reportPeriodDisplay(data: LaporanPenjualanData): String =
    "Periode " + accountReportFilterDateDisplay(data.tanggal_mulai) + " s.d " + accountReportFilterDateDisplay(data.tanggal_akhir) +
        (if (data.show_ppn) " \u2022 PPN ${data.ppn_rate}%" else "")

/**
 * Hosts the filter form and, once a report is loaded, the report view in its place. Both buttons
 * hand the shared state objects to suspend functions launched in the composition's coroutine
 * scope.
 */
@Composable
fun LaporanPenjualanScreen(
    accessToken: String,
    companyName: String,
    onDashboardClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember keeps the default month range from being recomputed on every recomposition. The
    // saveable states below only use it for their first value.
    val defaultDates = remember { monthStartAndEnd() }
    // Dates and report type use rememberSaveable, so they survive configuration changes. loading,
    // error and displayReport use plain remember, so recreation closes an open report and clears
    // the error.
    val tanggalMulai = rememberSaveable { mutableStateOf(defaultDates.first) }
    val tanggalAkhir = rememberSaveable { mutableStateOf(defaultDates.second) }
    val selectedType = rememberSaveable { mutableStateOf(reportTypes.first()) }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val displayReport = remember { mutableStateOf<LaporanPenjualanData?>(null) }

    // Early return: while a report is loaded, only the report view is composed. Closing sets
    // displayReport to null, and the next recomposition shows the form with the saved filters.
    displayReport.value?.let { data ->
        ReportScreenDisplay(data) { displayReport.value = null }
        return
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 26.dp), verticalAlignment = Alignment.Bottom) {
            Box(Modifier.width(10.dp).height(72.dp).background(SpaPrimary, RoundedCornerShape(4.dp)))
            Spacer(Modifier.width(28.dp))
            Column(Modifier.weight(1f)) {
                Text("LAPORAN PENJUALAN", color = SpaTextPrimary, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                // A blank company name falls back to a generic subtitle.
                Text(companyName.ifBlank { "Rekap penjualan per periode." }, color = SpaTextSecondary, fontSize = 18.sp)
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
                // Each field opens the date picker seeded with its current value and writes the
                // picked date back into its own state.
                AccountDateField("Tanggal Mulai", tanggalMulai.value, Modifier.weight(1f)) {
                    pickDate(context, tanggalMulai.value) { tanggalMulai.value = it }
                }
                AccountDateField("Tanggal Akhir", tanggalAkhir.value, Modifier.weight(1f)) {
                    pickDate(context, tanggalAkhir.value) { tanggalAkhir.value = it }
                }
            }
            Text("Jenis Laporan", color = SpaTextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(18.dp), verticalAlignment = Alignment.CenterVertically) {
                // The state stores the type code, and titleFor turns it into the radio label.
                reportTypes.forEach { type -> AccountRadio(titleFor(type), selectedType.value == type) { selectedType.value = type } }
            }
            // Only a non-blank message is shown, so an empty string hides the error line like
            // null.
            if (!error.value.isNullOrBlank()) Text(error.value.orEmpty(), color = Color(0xFFC0392B), fontSize = 14.sp)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // While loading, both buttons are disabled and relabelled. The loading flag itself
                // is handed to loadLaporanPenjualan and printLaporanPenjualan.
                ReportButton(if (loading.value) "Memuat..." else "Tampilkan", Icons.Default.Search, false, !loading.value) {
                    // The two date strings are compared lexicographically. When the start sorts
                    // after the end, the error is set and no request is launched.
                    if (tanggalMulai.value > tanggalAkhir.value) {
                        error.value = "Tanggal mulai tidak boleh lebih besar dari tanggal akhir."
                    } else scope.launch {
                        // displayReport is passed in so a loaded report can switch the screen to
                        // the report view.
                        loadLaporanPenjualan(accessToken, loading, error, tanggalMulai, tanggalAkhir, selectedType, context, displayReport)
                    }
                }
                Spacer(modifier = Modifier.width(10.dp))
                // Same date guard as the show button, then prints with the same filters.
                ReportButton(if (loading.value) "Memuat..." else "Cetak", Icons.Default.Print, true, !loading.value) {
                    if (tanggalMulai.value > tanggalAkhir.value) {
                        error.value = "Tanggal mulai tidak boleh lebih besar dari tanggal akhir."
                    } else scope.launch {
                        printLaporanPenjualan(accessToken, context, loading, error, tanggalMulai, tanggalAkhir, selectedType)
                    }
                }
            }
        }
    }
}

/** The report on screen: scrolls both ways; dynamic columns, nested groups with subtotals, the grand total. */
@Composable
private fun ReportScreenDisplay(data: LaporanPenjualanData, onClose: () -> Unit) {
    // Computed once per composition and passed down, so header, rows and totals use the same
    // column list and order.
    val columns = reportColumns(data)
    Column(Modifier.fillMaxSize().background(SpaBackground)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 26.dp), verticalAlignment = Alignment.Bottom) {
            Box(Modifier.width(10.dp).height(72.dp).background(SpaPrimary, RoundedCornerShape(4.dp)))
            Spacer(Modifier.width(28.dp))
            Column(Modifier.weight(1f)) {
                Text("LAPORAN ${titleFor(data.report_type).uppercase()}", color = SpaTextPrimary, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                Text(reportPeriodDisplay(data), color = SpaTextSecondary, fontSize = 18.sp)
            }
            ReportCloseButton(onClose)
        }
        Spacer(Modifier.height(4.dp))
        Box(Modifier.fillMaxWidth().height(2.dp).background(spaBorder))
        Spacer(Modifier.height(16.dp))
        // Every ReportCell inside reads its weight from this provider, so the screen table uses
        // displayWeightFor while the PDF keeps weightFor.
        CompositionLocalProvider(LocalReportDisplayColumnWeight provides ReportScreenDisplayWeightFunction) {
            // weight(1f) lets the table take the height left under the header. The two scrolls
            // make the content scrollable in both directions.
            Column(
                Modifier.weight(1f).fillMaxWidth().padding(horizontal = 26.dp, vertical = 4.dp)
                    .background(Color.White, RoundedCornerShape(6.dp)).border(1.dp, Color(0xFFD9E1E7), RoundedCornerShape(6.dp))
                    .horizontalScroll(rememberScrollState()).verticalScroll(rememberScrollState()).padding(10.dp)
            ) {
                // Content inside horizontalScroll is measured without a width limit, so the
                // weighted cells need a fixed width to divide. It is 150dp per column with a 960dp
                // minimum: 5 columns → 750 → 960dp, 8 columns → 1200dp.
                Column(Modifier.width((columns.size * 150).coerceAtLeast(960).dp)) {
                    // The leading "no" key gives the row-number column its 0.5 weight and right
                    // alignment. Each values list is built to match this key list in length.
                    ReportTableRow(listOf("No") + columns.map(::columnLabel), listOf("no") + columns, Color(0xFF203543), Color.White, true)
                    // Top-level groups start at depth 0, and ReportGroupBlock recurses into nested
                    // groups.
                    data.groups.orEmpty().forEach { ReportGroupBlock(it, columns, 0) }
                    // Null and empty groups both show the empty message, yet the grand-total row
                    // below is still drawn.
                    if (data.groups.isNullOrEmpty()) {
                        Text("Tidak ada data pada periode yang dipilih.", Modifier.padding(16.dp), color = SpaTextSecondary, fontSize = 16.sp)
                    }
                    // The label sits in the "no" column and the totals follow in column order.
                    ReportTableRow(listOf("Grand Total") + totalCells(columns, data.grandtotal), listOf("no") + columns, Color(0xFF152B39), Color.White, true)
                }
            }
        }
    }
}

/**
 * Renders one group: an indented title (16dp per depth level), its rows, then its nested groups,
 * then its subtotal. The subtotal therefore comes after everything nested beneath the group.
 */
@Composable
private fun ReportGroupBlock(group: LaporanGroup, columns: List<String>, depth: Int) {
    Text(
        group.group_name, modifier = Modifier.fillMaxWidth().padding(start = (depth * 16).dp)
            .background(Color(0xFFEAF2F6), RoundedCornerShape(6.dp)).padding(horizontal = 9.dp, vertical = 8.dp),
        color = Color(0xFF152535), fontSize = 16.sp, fontWeight = FontWeight.Bold
    )
    // Numbering restarts at 1 in each group. Odd indices get the light stripe, so the 2nd, 4th, …
    // rows are shaded.
    group.rows.orEmpty().forEachIndexed { index, row ->
        ReportTableRow(
            listOf((index + 1).toString()) + columns.map { reportCellValue(row, it) }, listOf("no") + columns,
            if (index % 2 == 1) Color(0xFFF7F9FA) else Color.White, Color(0xFF263640), false
        )
    }
    // Children render one level deeper, before this group's subtotal.
    group.children.orEmpty().forEach { ReportGroupBlock(it, columns, depth + 1) }
    ReportTableRow(listOf("Subtotal ${group.group_name}") + totalCells(columns, group.subtotal), listOf("no") + columns, Color(0xFFF0F5F7), Color(0xFF263640), true)
    Spacer(Modifier.height(8.dp))
}

/**
 * Pairs values[i] with columns[i]. columns must be at least as long as values, and every caller
 * here passes lists of equal length.
 */
@Composable
private fun ReportTableRow(values: List<String>, columns: List<String>, background: Color, color: Color, bold: Boolean) {
    Row(Modifier.fillMaxWidth().background(background).padding(vertical = 6.dp)) {
        values.forEachIndexed { i, v -> ReportCell(v, columns[i], color, bold) }
    }
}

@Composable
private fun RowScope.ReportCell(value: String, column: String, color: Color, bold: Boolean) {
    // The row-number column always takes weight 0.5. Any other column gets the weight function
    // provided by the nearest CompositionLocalProvider, or the print weights when none is
    // provided.
    val weight = if (column == "no") 0.5f else LocalReportDisplayColumnWeight.current(column)
    Text(
        value, modifier = Modifier.weight(weight).padding(horizontal = 4.dp), color = color, fontSize = 15.sp,
        fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
        textAlign = if (column == "no" || column in numberColumns) TextAlign.Right else TextAlign.Center,
        overflow = TextOverflow.Ellipsis, maxLines = 1, softWrap = false
    )
}

/**
 * Flattens the report tree into a list of drawable blocks, in the same order as the screen table.
 * The list runs HEADER, TABLE, then per group GROUP, DATA rows, nested groups and SUBTOTAL, and
 * ends with EMPTY if there are no groups, then GRAND. Pagination then works on this flat list.
 */
private fun buildReportPdfBlocks(data: LaporanPenjualanData): List<ReportPdfBlock> {
    val columns = reportColumns(data)
    val blocks = mutableListOf(ReportPdfBlock("HEADER"), ReportPdfBlock("TABLE", cells = listOf("No") + columns.map(::columnLabel)))
    // Local recursive helper that appends to blocks and reads columns from the enclosing function.
    fun group(g: LaporanGroup, depth: Int) {
        // Nesting is shown by two leading spaces per depth level in the label.
        blocks += ReportPdfBlock("GROUP", "  ".repeat(depth) + g.group_name)
        g.rows.orEmpty().forEachIndexed { i, row ->
            blocks += ReportPdfBlock("DATA", cells = listOf((i + 1).toString()) + columns.map { reportCellValue(row, it) })
        }
        g.children.orEmpty().forEach { group(it, depth + 1) }
        // Subtotal cells exclude the label column. drawReportPdfPage prepends an empty cell so the
        // values line up under their headers.
        blocks += ReportPdfBlock("SUBTOTAL", "Subtotal ${g.group_name}", totalCells(columns, g.subtotal))
    }
    data.groups.orEmpty().forEach { group(it, 0) }
    if (data.groups.isNullOrEmpty()) blocks += ReportPdfBlock("EMPTY", "Tidak ada data pada periode yang dipilih.")
    blocks += ReportPdfBlock("GRAND", "Grand Total", totalCells(columns, data.grandtotal))
    return blocks
}

/** The height each kind takes on the page, as drawReportPdfPage advances. */
private fun reportPdfLineHeight(kind: String): Float = when (kind) {
    "HEADER" -> 64f
    "GROUP", "EMPTY" -> 22f
    "SUBTOTAL", "GRAND" -> 20f
    else -> 18f
}

/** Draws the blocks from startIndex while they fit; returns the index of the first block left over. */
private fun drawReportPdfPage(canvas: android.graphics.Canvas, rect: android.graphics.Rect, data: LaporanPenjualanData, blocks: List<ReportPdfBlock>, startIndex: Int, maxY: Float): Int {
    // "no" is prepended so cell index i lines up with the cells of TABLE and DATA blocks, which
    // also start with the number.
    val columns = listOf("no") + reportColumns(data)
    // Always the print weights. The CompositionLocal only applies to the Compose table.
    val weights = columns.map { if (it == "no") 0.5f else weightFor(it) }
    val totalWeight = weights.sum()
    // A 22-unit inset inside the page's content rect on the left, right and top.
    val left = rect.left + 22f
    val right = rect.right - 22f
    val width = right - left
    val top = rect.top + 22f
    var y = top
    val dark = android.graphics.Color.rgb(21, 37, 53)
    val textPaint = pdfPaint(6f, dark)
    val boldPaint = pdfPaint(6f, dark, true)
    val whitePaint = pdfPaint(6f, android.graphics.Color.WHITE, true)
    // Draws a row of cells. Values past the last column are skipped and each text is cut to 60
    // characters. Position and width come from cellX and cellWidth over the weights. The number
    // column and numeric columns are right-aligned with a 3-unit inset, and all others are
    // centered.
    fun cells(values: List<String>, yText: Float, paint: android.graphics.Paint) = values.forEachIndexed { i, text ->
        if (i >= columns.size) return@forEachIndexed
        val safe = text.take(60)
        val x = cellX(left, width, weights, totalWeight, i)
        val w = cellWidth(width, weights, totalWeight, i)
        val alignEnd = i == 0 || columns[i] in numberColumns
        canvas.drawText(safe, if (alignEnd) x + w - 3f - paint.measureText(safe) else x + (w - paint.measureText(safe)) / 2f, yText, paint)
    }
    // Draws blocks one after another, advancing y by each block's fixed height.
    var index = startIndex
    while (index < blocks.size) {
        val block = blocks[index]
        val h = reportPdfLineHeight(block.kind)
        // A block that would cross maxY ends the page, but only once something has been drawn (y >
        // top). So the first block always goes on, each call advances at least one block, and the
        // callers' page loops always finish.
        if (y > top && y + h > maxY) break
        when (block.kind) {
            "HEADER" -> {
                // The header takes 64 units: an accent bar, the title, the period line and a
                // divider 55 units down.
                canvas.drawRect(left, y + 8f, left + 6f, y + 48f, pdfPaint(1f, android.graphics.Color.rgb(47, 198, 145)))
                canvas.drawText("LAPORAN ${titleFor(data.report_type).uppercase()}", left + 14f, y + 22f, pdfPaint(16f, dark, true))
                canvas.drawText(reportPeriodDisplay(data), left + 14f, y + 39f, pdfPaint(8f, dark, true))
                canvas.drawLine(left + 14f, y + 55f, right, y + 55f, pdfPaint(0.7f, android.graphics.Color.rgb(220, 228, 234)))
            }
            "TABLE" -> {
                // Column-header band, 18 units tall, with white bold labels.
                canvas.drawRect(left, y, right, y + 18f, pdfPaint(1f, android.graphics.Color.rgb(32, 53, 67)))
                cells(block.cells, y + 12f, whitePaint)
            }
            "GROUP" -> {
                canvas.drawRoundRect(left, y + 2f, right, y + 20f, 4f, 4f, pdfPaint(1f, android.graphics.Color.rgb(234, 242, 246)))
                canvas.drawText(block.label, left + 8f, y + 14f, pdfPaint(7.5f, dark, true))
            }
            "DATA" -> cells(block.cells, y + 12f, textPaint)
            "SUBTOTAL", "GRAND" -> {
                val grand = block.kind == "GRAND"
                canvas.drawRect(left, y, right, y + 20f, pdfPaint(1f, if (grand) android.graphics.Color.rgb(21, 43, 57) else android.graphics.Color.rgb(240, 245, 247)))
                val paint = if (grand) whitePaint else boldPaint
                canvas.drawText(block.label, left + 4f, y + 13f, paint)
                // The label is drawn at the left over the number column. The empty first cell
                // keeps the values under their headers.
                cells(listOf("") + block.cells, y + 13f, paint)
            }
            "EMPTY" -> canvas.drawText(block.label, left, y + 14f, textPaint)
        }
        // Advances by the same height used in the fit check, so the page count matches the
        // drawing.
        y += h
        index++
    }
    // Equals blocks.size when all blocks are drawn; otherwise it is where the next page starts.
    return index
}

/**
 * Returns null when the print service is unavailable; otherwise returns the job PrintManager
 * creates. The job name is the report title plus a ddMMyyyy-HHmmss timestamp.
 */
fun launchReportSystemPrint(context: Context, data: LaporanPenjualanData): PrintJob? {
    val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return null
    val name = "Laporan ${titleFor(data.report_type)}#${SimpleDateFormat("ddMMyyyy-HHmmss", Locale.US).format(Date())}"
    // Landscape A4, so the dynamic columns have room.
    val initialAttributes = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4.asLandscape())
        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
    // The adapter paginates in onLayout and draws the same pages in onWrite, using the same block
    // list and bottom limit.
    return printManager.print(name, object : PrintDocumentAdapter() {
        // Set by onLayout and read by onWrite, so writing uses the page size the framework last
        // laid out.
        private var attributes: PrintAttributes? = null

        // Counts pages by running the real pagination onto a 1×1 bitmap, so nothing is kept. It
        // uses the same bottom limit (content bottom minus 18) as onWrite so the counts agree. It
        // reports at least one page.
        private fun pageCount(pdf: PrintedPdfDocument, blocks: List<ReportPdfBlock>): Int {
            val rect = pdf.pageContentRect
            val bitmap = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
            var pages = 0
            var first = 0
            // A fresh Canvas per page, like each page onWrite starts.
            while (first < blocks.size) { first = drawReportPdfPage(android.graphics.Canvas(bitmap), rect, data, blocks, first, rect.bottom - 18f); pages++ }
            return pages.coerceAtLeast(1)
        }

        override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?, cancellationSignal: CancellationSignal?, callback: LayoutResultCallback?, metadata: Bundle?) {
            // A cancelled layout reports cancellation and leaves the stored attributes unchanged.
            if (cancellationSignal?.isCanceled == true) { callback?.onLayoutCancelled(); return }
            // Prefers the new attributes, then the old ones, then the landscape A4 defaults. The
            // !! on the next line follows from this non-null assignment.
            attributes = newAttributes ?: oldAttributes ?: initialAttributes
            // This document is only used to get the page content rect for counting and is closed
            // right after.
            val pdf = PrintedPdfDocument(context, attributes!!)
            val count = pageCount(pdf, buildReportPdfBlocks(data))
            pdf.close()
            // Passing true tells the framework the layout changed, so it asks for the content to
            // be written again.
            callback?.onLayoutFinished(PrintDocumentInfo.Builder(name).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(count).build(), true)
        }

        // Ignores the requested page ranges, renders every page and reports ALL_PAGES.
        override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor?, cancellationSignal: CancellationSignal?, callback: WriteResultCallback?) {
            if (destination == null) { callback?.onWriteFailed("Destination printer tidak tersedia"); return }
            if (cancellationSignal?.isCanceled == true) { callback?.onWriteCancelled(); return }
            // Uses the attributes from the last layout so page breaks match the reported count.
            val pdf = PrintedPdfDocument(context, attributes ?: initialAttributes)
            try {
                val blocks = buildReportPdfBlocks(data)
                var first = 0
                var pageIndex = 0
                while (first < blocks.size) {
                    // Pages are started in order from 0, one per pagination step.
                    val page = pdf.startPage(pageIndex++)
                    first = drawReportPdfPage(page.canvas, pdf.pageContentRect, data, blocks, first, pdf.pageContentRect.bottom - 18f)
                    pdf.finishPage(page)
                }
                // use closes the output stream after writing, even if writing throws.
                FileOutputStream(destination.fileDescriptor).use { pdf.writeTo(it) }
                callback?.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (error: Exception) {
                // Any failure while drawing or writing is reported with its message, or the
                // exception class name when the message is null. finally closes the document on
                // every path.
                callback?.onWriteFailed(error.message ?: error.javaClass.simpleName)
            } finally { pdf.close() }
        }
    }, initialAttributes)
}
