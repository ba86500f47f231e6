/*
 * Converts between typed rupiah text and numbers. The parse and input helpers keep only digit
 * characters, and the display helpers group digits with dots.
 */
package com.example.executivespapos.screens

import java.text.NumberFormat
import java.util.Locale

fun parseCurrencyToDouble(value: String): Double {
    val digits = value.filter { it.isDigit() }
    // Every non-digit is dropped, including a decimal separator, so "12,50" parses as 1250.0. Text
    // with no digits gives 0.0.
    return if (digits.isBlank()) 0.0 else digits.toDouble()
}

fun formatCurrencyWithoutDecimals(value: Double): String {
    val formatter = NumberFormat.getNumberInstance(indonesiaLocale).apply {
        maximumFractionDigits = 0
        minimumFractionDigits = 0
        isGroupingUsed = true
    }
    // toLong truncates, so 1500.9 formats as "Rp 1.500".
    return "Rp " + formatter.format(value.toLong())
}

fun currencyDigits(value: String): String = value.filter { it.isDigit() }

fun normalizeCurrencyInput(value: String): String {
    val digits = currencyDigits(value)
    if (digits.isBlank()) {
        return ""
    }
    // More digits than a Long can hold make toLongOrNull return null, which formats as "0".
    return formatCurrencyInputDisplay(digits.toLongOrNull() ?: 0L)
}

fun formatCurrencyInputText(value: String): String {
    val digits = currencyDigits(value)
    if (digits.isBlank()) {
        return ""
    }
    return formatCurrencyInputDisplay(digits.toLongOrNull() ?: 0L)
}

fun formatCurrencyInputText(value: Double): String {
    // rint rounds halves to the even neighbour, so 2.5 becomes 2 and 3.5 becomes 4.
    return formatCurrencyInputDisplay(Math.rint(value).toLong())
}

// Groups the digits in threes from the right, separated by '.'.
private fun formatCurrencyInputDisplay(value: Long): String {
    // Reversing first lets chunked(3) count from the last digit: 1234567 becomes "7654321", then
    // "765.432.1", then "1.234.567".
    return value.toString()
        .reversed()
        .chunked(3)
        .joinToString(".")
        .reversed()
}

private val indonesiaLocale = Locale.forLanguageTag("id-ID")
