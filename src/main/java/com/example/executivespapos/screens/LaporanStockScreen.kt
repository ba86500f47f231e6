package com.example.executivespapos.screens

import androidx.compose.runtime.compositionLocalOf
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// Composition locals for the stock report's font sizes and column weights.
private val LocalStockReportTableFontSize = compositionLocalOf { stockReportTableFontSizeDefault() }
private val LocalStockReportGroupTitleFontSize = compositionLocalOf { stockReportGroupTitleFontSizeDefault() }
private val LocalStockReportGroupNameFontSize = compositionLocalOf { stockReportGroupNameFontSizeDefault() }
private val LocalStockReportFooterFontSize = compositionLocalOf { stockReportFooterFontSizeDefault() }
private val LocalStockReportFooterLabelFontSize = compositionLocalOf { stockReportFooterLabelFontSizeDefault() }
private val LocalStockReportGrandValueFontSize = compositionLocalOf { stockReportGrandValueFontSizeDefault() }
private val LocalStockReportColumnWeight = compositionLocalOf { stockReportColumnWeightDefault() }

private val stockColumns = listOf(
    "No", "Tanggal", "Source", "No. Reff", "Keterangan", "Qty Masuk", "Qty Keluar", "Qty Sisa"
)

private fun monthText(yyyyMm: String): String {
    return runCatching {
        // Appends day 01 so a "yyyy-MM" value parses; "2024-03" becomes "Maret 2024".
        val d = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("$yyyyMm-01")!!
        SimpleDateFormat("MMMM yyyy", Locale("id", "ID")).format(d)
    }.getOrElse { yyyyMm }
}

/**
 * Expects "yyyy-MM"; a shorter or non-numeric input throws here, unlike the other helpers, which
 * fall back to their input.
 */
private fun monthBounds(yyyyMm: String): Pair<String, String> {
    val c = Calendar.getInstance()
    c.set(Calendar.YEAR, yyyyMm.substring(0, 4).toInt())
    c.set(Calendar.MONTH, yyyyMm.substring(5, 7).toInt() - 1)
    c.set(Calendar.DAY_OF_MONTH, 1)
    val start = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.time)
    // getActualMaximum gives the month's real last day, so leap years are handled: "2024-02"
    // yields 2024-02-01 to 2024-02-29.
    c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH))
    val end = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.time)
    return start to end
}

/**
 * Rounds to whole numbers with Indonesian grouping, so 1234567.6 becomes "1.234.568".
 */
private fun num(v: Double): String {
    val nf = NumberFormat.getNumberInstance(Locale("id", "ID"))
    nf.minimumFractionDigits = 0
    nf.maximumFractionDigits = 0
    return nf.format(v)
}

private fun dateDisplay(v: String): String {
    return runCatching {
        // Any parse failure, including text not matching this pattern, ends in getOrElse and
        // returns the input unchanged.
        val d = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(v)
            ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(v)
        d?.let { SimpleDateFormat("dd/MM/yyyy", Locale.US).format(it) } ?: v
    }.getOrElse { v }
}

private fun headerDateDisplay(v: String): String {
    return runCatching {
        val d = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(v)
            ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(v)
        d?.let { SimpleDateFormat("dd MMMM yyyy", Locale("id", "ID")).format(it) } ?: v
    }.getOrElse { v }
}

private fun reportMonthYearDisplay(v: String): String {
    return runCatching {
        val d = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(v)
            ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(v)
        d?.let { SimpleDateFormat("MMMM yyyy", Locale("id", "ID")).format(it) } ?: v
    }.getOrElse { v }
}
