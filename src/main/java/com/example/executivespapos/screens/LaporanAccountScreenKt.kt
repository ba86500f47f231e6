package com.example.executivespapos.screens

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// Date and money formatting helpers for the account report screen.
private fun accountMoney(value: Double?): String =
    NumberFormat.getNumberInstance(Locale("id", "ID")).apply {
        // Whole amounts with Indonesian grouping, so 1500000 shows as "1.500.000".
        minimumFractionDigits = 0
        maximumFractionDigits = 0
    }.format(value ?: 0.0)

fun accountReportFilterDateDisplay(value: String): String =
    runCatching {
        // Strict parsing rejects dates such as 2024-02-30 instead of rolling them into March, and
        // the raw input is then shown unchanged.
        val parser = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
        parser.parse(value)?.let { SimpleDateFormat("dd MMMM yyyy", Locale("id", "ID")).format(it) } ?: value
    }.getOrDefault(value)

private fun accountReportRowDate(value: String?): String =
    runCatching {
        // Date-only values fail the date-time pattern, so fall back to the plain date pattern
        val date = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value.orEmpty()) }.getOrNull()
            ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value.orEmpty())
        date?.let { SimpleDateFormat("dd/MM/yyyy", Locale.US).format(it) } ?: value.orEmpty()
    }.getOrDefault(value.orEmpty())

private fun monthStartAndEnd(): Pair<String, String> {
    val now = Calendar.getInstance()
    // Each bound clones now so setting one day does not shift the other.
    val start = (now.clone() as Calendar).apply {
        set(Calendar.DAY_OF_MONTH, 1)
    }
    // getActualMaximum follows the current month's length, so February in a leap year ends on day
    // 29.
    val end = (now.clone() as Calendar).apply {
        set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
    }
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    return format.format(start.time) to format.format(end.time)
}
