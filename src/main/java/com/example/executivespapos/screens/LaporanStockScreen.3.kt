package com.example.executivespapos.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.example.executivespapos.network.laporanstock.LaporanStockData
import com.example.executivespapos.network.product.ProductRecord
import java.util.Calendar
import java.util.Locale

// Current month of the calendar as "yyyy-MM"
private fun initialBulanState(calendar: Calendar): MutableState<String> =
    mutableStateOf(
        String.format(
            Locale.US,
            "%04d-%02d",
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
        )
    )

private fun initialLoadingState(): MutableState<Boolean> = mutableStateOf(true)

private fun initialSelectedDateState(): MutableState<Long?> = mutableStateOf(null)

private fun initialTextState(): MutableState<String> = mutableStateOf("")

private fun readString(state: MutableState<String>): String = state.value

private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

private fun setLoadingFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSelectedDate(state: MutableState<Long?>): Long? = state.value

private fun readProducts(state: MutableState<List<ProductRecord>>): List<ProductRecord> = state.value

private fun readData(state: MutableState<LaporanStockData?>): LaporanStockData? = state.value

/**
 * After clearing, laporanStockContent must not be composed again until a new report is stored.
 */
private fun resetReport(reportState: MutableState<LaporanStockData?>) {
    setReportData(reportState, null)
}

@Composable
fun laporanStockContent(
    userId: String,
    reportState: MutableState<LaporanStockData?>,
    createBulanState: MutableState<String>,
) {
    // Throws NullPointerException while reportState holds null, so compose this only once a report
    // has been loaded.
    val data = readData(reportState)!!
    val bulan = readString(createBulanState)
    // Remembered without keys, so the same callback survives recomposition, but it keeps clearing
    // the reportState passed on first composition even if a different one arrives later.
    val onClear = remember { { resetReport(reportState) } }
    StockReportView(data, bulan, userId, onClear)
}
