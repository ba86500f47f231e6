package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.executivespapos.network.accounttransaksi.AccountTransaksiRecord
import com.example.executivespapos.network.laporanaccount.LaporanAccountData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val AccountDarkColor = Color(0xFF152535)

private val AccountMutedColor = Color(0xFF607784)

private val AccountBorderColor = Color(0xFFDCE4EA)

private data class AccountTableLayoutConfig(
    val noWidth: Dp = 36.dp,
    val tanggalWidth: Dp = 130.dp,
    val noJurnalWidth: Dp = 190.dp,
    val keteranganWidth: Dp = 330.dp,
    val debetWidth: Dp = 190.dp,
    val kreditWidth: Dp = 190.dp,
) {
    // With the defaults this totals 1066 dp.
    val total: Dp
        get() = noWidth + tanggalWidth + noJurnalWidth + keteranganWidth + debetWidth + kreditWidth
}

private data class AccountReportCardUi(
    val title: String,
    val subtitle: String,
    val params: Map<String, String>,
)

private data class AccountPdfBlock(
    val kind: String,
    val label: String = "",
    val cells: List<String> = emptyList(),
)

/**
 * These heights must match the fixed amounts each branch below adds to y, or the page-fit check is
 * wrong.
 */
private fun accountPdfLineHeight(kind: String): Float = when (kind) {
    "HEADER" -> 64f
    "GROUP" -> 24f
    "TABLE" -> 20f
    "DATA" -> 20f
    "SUBTOTAL" -> 22f
    "EMPTY" -> 24f
    else -> 22f
}

private fun drawAccountPdfPage(
    canvas: android.graphics.Canvas,
    rect: android.graphics.Rect,
    data: LaporanAccountData,
    blocks: List<AccountPdfBlock>,
    startIndex: Int,
    maxY: Float,
    onConsumed: (Int) -> Unit
) {
    val left = rect.left + 22f
    val right = rect.right - 22f
    val width = right - left
    var y = rect.top + 22f
    val dark = android.graphics.Color.rgb(21, 37, 53)
    val muted = android.graphics.Color.rgb(72, 96, 112)
    val headerBg = android.graphics.Color.rgb(32, 53, 67)
    val groupBg = android.graphics.Color.rgb(234, 242, 246)
    val subtotalBg = android.graphics.Color.rgb(240, 245, 247)
    val border = android.graphics.Color.rgb(220, 228, 234)
    val titlePaint = pdfPaint(16f, dark, true)
    val metaPaint = pdfPaint(8f, dark, true)
    val headerTextPaint = pdfPaint(6.5f, android.graphics.Color.WHITE, true)
    val textPaint = pdfPaint(6.5f, dark, false)
    val boldPaint = pdfPaint(6.5f, dark, true)
    val groupPaint = pdfPaint(8f, dark, true)
    val subtotalPaint = pdfPaint(6.5f, android.graphics.Color.rgb(52, 74, 88), true)
    // Weights sum to 7.15, so on a 550-unit content width the Debet column is 550 × 1.0 / 7.15 ≈
    // 77 units wide.
    val weights = listOf(0.35f, 0.9f, 2.3f, 1.6f, 1.0f, 1.0f)
    val totalWeight = weights.sum()
    val headers = listOf("No", "Tanggal", "No. Jurnal", "Keterangan", "Debet", "Kredit")

    fun drawCell(text: String, columnIndex: Int, yText: Float, paint: android.graphics.Paint, alignEnd: Boolean = false) {
        // Caps overlong values at 90 characters.
        val safe = text.take(90)
        val x = cellX(left, width, weights, totalWeight, columnIndex)
        val cellW = cellWidth(width, weights, totalWeight, columnIndex)
        // End-aligned text sits 4 units inside the cell's right edge, and other text is centred.
        // Text wider than the cell is not clipped.
        val xText = if (alignEnd) x + cellW - 4f - paint.measureText(safe) else x + (cellW - paint.measureText(safe)) / 2f
        canvas.drawText(safe, xText, yText, paint)
    }

    var index = startIndex
    while (index < blocks.size) {
        val block = blocks[index]
        val h = accountPdfLineHeight(block.kind)
        // The first block always goes on the page, later ones only while they fit above maxY
        if (y > rect.top + 22f && y + h > maxY) break

        when (block.kind) {
            "HEADER" -> {
                canvas.drawRect(left, y + 8f, left + 6f, y + 48f, pdfPaint(1f, android.graphics.Color.rgb(47, 198, 145)))
                canvas.drawText("LAPORAN ACCOUNT", left + 14f, y + 22f, titlePaint)
                canvas.drawText(data.accountPeriodDisplay(), left + 14f, y + 39f, metaPaint)
                canvas.drawLine(left + 14f, y + 55f, right, y + 55f, pdfPaint(0.7f, border))
                y += h
            }
            "EMPTY" -> {
                canvas.drawText(block.label, left, y + 15f, textPaint)
                y += 24f
            }
            "GROUP" -> {
                canvas.drawRoundRect(left, y, right, y + 24f, 4f, 4f, pdfPaint(1f, groupBg))
                canvas.drawText(block.label, left + 8f, y + 15f, groupPaint)
                y += 24f
            }
            "TABLE" -> {
                canvas.drawRect(left, y, right, y + 20f, pdfPaint(1f, headerBg))
                headers.forEachIndexed { columnIndex, header ->
                    drawCell(header, columnIndex, y + 13f, headerTextPaint, columnIndex == 0 || columnIndex >= 4)
                }
                y += 20f
            }
            "DATA" -> {
                block.cells.forEachIndexed { columnIndex, value ->
                    drawCell(
                        text = value,
                        columnIndex = columnIndex,
                        yText = y + 13f,
                        paint = textPaint,
                        alignEnd = columnIndex == 0 || columnIndex >= 4
                    )
                }
                y += 20f
            }
            "SUBTOTAL" -> {
                canvas.drawRect(left, y, right, y + 22f, pdfPaint(1f, subtotalBg))
                // The label is right-aligned to the end of the Keterangan column: 5.15 is the sum
                // of the first four weights (0.35 + 0.9 + 2.3 + 1.6), with 4 units of padding
                // before the Debet cell.
                canvas.drawText(
                    block.label,
                    left + width * 5.15f / totalWeight - subtotalPaint.measureText(block.label) - 4f,
                    y + 14f,
                    subtotalPaint
                )
                // A subtotal block with missing cells prints "0" rather than failing on the index.
                drawCell(block.cells.getOrElse(0) { "0" }, 4, y + 14f, subtotalPaint, true)
                drawCell(block.cells.getOrElse(1) { "0" }, 5, y + 14f, subtotalPaint, true)
                y += 22f
            }
            else -> y += h
        }
        index++
    }

    // Reports the index of the first block not drawn, or blocks.size when all fit, so the next
    // page can resume there.
    onConsumed(index)
}

private fun pdfPaint(textSize: Float, color: Int, bold: Boolean = false): android.graphics.Paint =
    android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
        this.textSize = textSize
        this.color = color
        typeface = if (bold) android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
    }

private fun cellX(left: Float, width: Float, weights: List<Float>, totalWeight: Float, columnIndex: Int): Float =
    left + width * weights.take(columnIndex).sum() / totalWeight

private fun cellWidth(width: Float, weights: List<Float>, totalWeight: Float, columnIndex: Int): Float =
    width * weights[columnIndex] / totalWeight

/**
 * Falls back from keterangan to keteranganAkun, then to "-" when both are blank.
 */
private fun AccountTransaksiRecord.safeAccountKeterangan(): String =
    keterangan.ifBlank { keteranganAkun }.ifBlank { "-" }

/**
 * Net balance on the debit side: debet 500 and kredit 200 give 300 here and 0 from saldoKredit, so
 * at most one of the two is non-zero.
 */
private fun AccountTransaksiRecord.saldoDebet(): Double =
    (debet - kredit).coerceAtLeast(0.0)

private fun AccountTransaksiRecord.saldoKredit(): Double =
    (kredit - debet).coerceAtLeast(0.0)

private fun String.formatTanggalAccount(): String {
    val safe = trim()
    if (safe.isBlank()) return "-"
    return runCatching {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. This parser
        // stays lenient, so out-of-range fields roll over instead of failing.
        val input = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val output = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        // Any text that cannot be parsed is shown trimmed but otherwise as given.
        input.parse(safe)?.let(output::format).orEmpty().ifBlank { safe }
    }.getOrDefault(safe)
}

private fun LaporanAccountData.accountPeriodDisplay(): String =
    "Period : ${periodeDari.formatTanggalAccount()} - ${periodeSampai.formatTanggalAccount()}" +
        akunId?.takeIf { it > 0 }?.let { " ID Account : $it" }.orEmpty()

private fun normalizeAccountDateInput(value: String): String {
    val safe = value.trim()
    if (safe.isBlank()) return ""
    // Turns "dd.MM.yyyy" or "dd/MM/yyyy" into the dashed form. Single-digit day or month does not
    // match the patterns below.
    val cleaned = safe.replace("/", "-").replace(".", "-").replace(",", "-")

    // Checks shape only, not ranges. The strict parser rejects month 13 or day 32.
    Regex("^\\d{4}-\\d{2}-\\d{2}$").matchEntire(cleaned)?.let { return cleaned }
    Regex("^(\\d{2})-(\\d{2})-(\\d{4})$").matchEntire(cleaned)?.let { match ->
        val day = match.groupValues[1]
        val month = match.groupValues[2]
        val year = match.groupValues[3]
        return "$year-$month-$day"
    }

    // Format lain dikembalikan apa adanya.
    return safe
}

private fun parseAccountPickerDate(value: String): Long? {
    val normalized = normalizeAccountDateInput(value)
    if (normalized.isBlank()) return null
    return runCatching {
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
            // Strict parsing returns null for impossible dates instead of rolling them over.
            isLenient = false
        }
        formatter.parse(normalized)?.time
    }.getOrNull()
}

/**
 * Uses the default time zone, the same as the parser, so picker millis and text round-trip.
 */
private fun formatAccountPickerDate(millis: Long): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis)

internal fun setTextState10(target: MutableState<String>, value: String) {
    target.value = value
}

internal fun setTextState14(target: MutableState<String>, value: String) {
    target.value = value
}

internal fun setTextState18(target: MutableState<String>, value: String) {
    target.value = value
}

internal fun setTextState22(target: MutableState<String>, value: String) {
    target.value = value
}

internal fun setRecordsState25(target: MutableState<List<AccountTransaksiRecord>>, value: List<AccountTransaksiRecord>) {
    target.value = value
}

internal fun setLongState29(target: MutableState<Long?>, value: Long?) {
    target.value = value
}

internal fun setDataState35(target: MutableState<LaporanAccountData?>, value: LaporanAccountData?) {
    target.value = value
}

internal fun setTextState41(target: MutableState<String?>, value: String?) {
    target.value = value
}

/**
 * Both defaults are today's date, so the initial period covers a single day.
 */
private fun defaultPeriodDari(): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

private fun defaultPeriodSampai(): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
