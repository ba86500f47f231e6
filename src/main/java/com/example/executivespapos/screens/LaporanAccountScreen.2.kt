package com.example.executivespapos.screens

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.example.executivespapos.network.accounttransaksi.AccountTransaksiRecord
import com.example.executivespapos.network.laporanaccount.LaporanAccountData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// Screen state factories and accessors
private fun stateFromFirst(pair: Pair<String, String>): MutableState<String> = mutableStateOf(pair.first)

private fun firstValue(state: MutableState<String>): String = state.value

private fun stateFromSecond(pair: Pair<String, String>): MutableState<String> = mutableStateOf(pair.second)

private fun secondValue(state: MutableState<String>): String = state.value

private fun stateAll(): MutableState<String> = mutableStateOf("ALL")

private fun filterValue(state: MutableState<String>): String = state.value

private fun stateActive(): MutableState<String> = mutableStateOf("AKTIF")

private fun statusValue(state: MutableState<String>): String = state.value

private fun transactionsValue(state: MutableState<List<AccountTransaksiRecord>>): List<AccountTransaksiRecord> =
    state.value

private fun stateNullLong(): MutableState<Long?> = mutableStateOf(null)

private fun longValue(state: MutableState<Long?>): Long? = state.value

private fun isFlagSet(state: MutableState<Boolean>): Boolean = state.value

private fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun reportValue(state: MutableState<LaporanAccountData?>): LaporanAccountData? = state.value

private fun isOtherFlagSet(state: MutableState<Boolean>): Boolean = state.value

private fun setOtherFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun textValue(state: MutableState<String>): String = state.value

/**
 * Simple Date Picker
 */
private fun pickDate(context: Context, s: String, function: (String) -> Unit) {
    val calendar = Calendar.getInstance()

    // Parse current date
    try {
        // An empty or malformed string throws here and is swallowed, so the picker opens on the
        // current date.
        val parsedDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s)
        parsedDate?.let { calendar.time = it }
    } catch (e: Throwable) {
        // Use default
    }

    // Calendar.MONTH and the picker's month are both zero-based, so the month is passed through
    // unchanged here and the callback adds one. For example, a pick of 5 March gives month 2 and
    // the string "2024-03-05".
    val datePicker = DatePickerDialog(
        context,
        { _, year, month, dayOfMonth ->
            val selectedDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)
            function(selectedDate)
        },
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)
    )
    datePicker.show()
}

/**
 * Clear Report State
 */
private fun clearReportState(state: MutableState<LaporanAccountData?>) {
    setReportData(state, null)
}

/**
 * Report Detail Content
 */
@Composable
private fun ReportDetailContent(state: MutableState<LaporanAccountData?>) {
    // This throws if no report is set, so callers must show this view only while the state holds
    // data.
    val data = reportValue(state)!!

    // The lambda is remembered so the display gets the same instance across recompositions. It
    // keeps the state object from the first composition.
    val onClose: () -> Unit = remember {
        {
            clearReportFromDetail(state)
        }
    }
    AccountReportDisplayFullScreen(data, onClose)
}

/**
 * Clear Report From Detail View
 */
private fun clearReportFromDetail(state: MutableState<LaporanAccountData?>) {
    // A null report is what closes the detail view.
    setReportData(state, null)
}
