/*
 * Builds the account journal report screen: a filter form with a date range, an all-or-one account
 * choice and a status, which either shows the report full screen or sends it to the system print
 * service. Filter values live in state holders owned by LaporanAccountScreen and are handed to
 * loadLaporanAccountPreview or printLaporanAccount, and a non-null preview switches the screen to
 * the report view until Tutup clears it. For printing, launchAccountSystemPrint flattens the
 * report into typed blocks with buildAccountPdfBlocks, and estimateAccountPages and
 * drawAccountPdfPage both step through those blocks using the heights from accountPdfLineHeight.
 * The on-screen table and the PDF share the same six column weights, so their layouts stay
 * aligned.
 */
package com.example.executivespapos.screens

import android.app.DatePickerDialog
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
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.accounttransaksi.AccountTransaksiRecord
import com.example.executivespapos.network.laporanaccount.LaporanAccountData
import com.example.executivespapos.network.laporanaccount.LaporanAccountGroup
import com.example.executivespapos.network.laporanaccount.LaporanAccountRow
import com.example.executivespapos.ui.components.HomeIcon
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaBorder
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import com.example.executivespapos.ui.theme.spaBorder
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary
import java.io.FileOutputStream
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Owns all filter state for the report and switches between the filter form and the full-screen
 * report, depending on whether preview holds data.
 */
@Composable
fun LaporanAccountScreen(
    accessToken: String,
    companyName: String,
    onDashboardClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Computed once per composition, so the default range is the first and last day of the month
    // current when the screen first appeared.
    val defaultDates = remember { monthStartAndEnd() }
    // The dates, mode, status and selected account use rememberSaveable and survive configuration
    // changes. The account list, preview, loading flag and error use plain remember and start
    // over.
    val tanggalAwal = rememberSaveable { mutableStateOf(defaultDates.first) }
    val tanggalAkhir = rememberSaveable { mutableStateOf(defaultDates.second) }
    // Holds either "ALL" or "ACCOUNT". The form and the enable checks compare against exactly
    // these strings.
    val mode = rememberSaveable { mutableStateOf("ALL") }
    // Holds either "AKTIF" or "NONAKTIF". It is also the LaunchedEffect key, so each change
    // triggers a new account fetch.
    val status = rememberSaveable { mutableStateOf("AKTIF") }
    var accounts by remember { mutableStateOf<List<AccountTransaksiRecord>>(emptyList()) }
    // Stays null until an account is picked or auto-selected. In ACCOUNT mode a null value keeps
    // both action buttons disabled.
    val selectedAccountId = rememberSaveable { mutableStateOf<Long?>(null) }
    var accountSearchExpanded by remember { mutableStateOf(false) }
    // Non-null report data replaces the form with the full-screen report.
    val preview = remember { mutableStateOf<LaporanAccountData?>(null) }
    val loadingSearch = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    // Reloads the accounts and keeps the selected account pointing at an existing one.
    LaunchedEffect(status.value) {
        // runCatching turns a thrown network error into null, so a failed call ends in an empty
        // account list rather than a crash.
        val response = runCatching {
            ApiClient.accountTransaksiApi.getAccounts("Bearer $accessToken")
        }.getOrNull()
        // The server data is used only for an HTTP success whose body also reports success ==
        // true. Every other outcome, including a missing data field, yields an empty list.
        accounts = if (response != null && response.isSuccessful &&
            response.body()?.success == true
        ) response.body()?.data.orEmpty() else emptyList()

        // After a reload in per-account mode, a selection that no longer exists moves to the first
        // account. With an empty list it becomes null, which disables the buttons until accounts
        // return.
        if (
            mode.value == "ACCOUNT" &&
            accounts.none { it.id_account == selectedAccountId.value }
        ) {
            selectedAccountId.value = accounts.firstOrNull()?.id_account
        }
    }

    // While a report is set, it replaces the whole screen and the early return skips the form.
    // Closing it clears the report and brings the form back.
    if (preview.value != null) {
        // Reached only while preview.value is non-null, which the !! inside ReportDetailContent
        // relies on.
        ReportDetailContent(preview)
        return
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // The header receives the constraints scope so it can choose the stacked or single-row
        // layout from maxWidth.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 26.dp)
        ) { laporanAccountBoxContent(onDashboardClick) }
        Spacer(modifier = Modifier.height(4.dp))
        Box(modifier = Modifier.fillMaxWidth().height(2.dp).background(spaBorder))
        Spacer(modifier = Modifier.height(16.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 26.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The fields display a formatted date, while the state keeps the yyyy-MM-dd string
                // that pickDate writes back.
                AccountDateField(
                    "Tanggal Mulai",
                    tanggalAwal.value,
                    Modifier.weight(1f)
                ) { pickDate(context, tanggalAwal.value) { tanggalAwal.value = it } }
                AccountDateField(
                    "Tanggal Akhir",
                    tanggalAkhir.value,
                    Modifier.weight(1f)
                ) { pickDate(context, tanggalAkhir.value) { tanggalAkhir.value = it } }
            }
            Text("Account", color = SpaTextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(18.dp), verticalAlignment = Alignment.CenterVertically) {
                AccountRadio("Semua Account", mode.value == "ALL") { mode.value = "ALL" }
                // Switching to per-account mode preselects the first loaded account. If none are
                // loaded the id stays null and the buttons stay disabled.
                AccountRadio("Per Account", mode.value == "ACCOUNT") {
                    mode.value = "ACCOUNT"
                    if (selectedAccountId.value == null) {
                        selectedAccountId.value = accounts.firstOrNull()?.id_account
                    }
                }
            }
            if (mode.value == "ACCOUNT") {
                // Shows the name of the selected account, or the "Pilih Account" prompt when the
                // id matches no loaded account.
                val selected = accounts.firstOrNull {
                    it.id_account == selectedAccountId.value
                }?.nama_account ?: "Pilih Account"
                Box {
                    FilterBox(
                        selected,
                        Modifier
                            .fillMaxWidth()
                            .clickable { accountSearchExpanded = true }
                    )
                    // Selecting an entry stores its id_account and closes the menu. Dismissing the
                    // menu only closes it.
                    DropdownMenu(
                        expanded = accountSearchExpanded,
                        onDismissRequest = { accountSearchExpanded = false }
                    ) {
                        accounts.forEach { account ->
                            DropdownMenuItem(text = { Text(account.nama_account) }, onClick = {
                                selectedAccountId.value = account.id_account
                                accountSearchExpanded = false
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
            // Error text appears only when it is non-blank. Nothing in this form clears it, so the
            // message stays until the called functions change it.
            if (!error.value.isNullOrBlank()) Text(error.value.orEmpty(), color = Color(0xFFC0392B), fontSize = 14.sp)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                // Enabled when no request is running and either all accounts are chosen or a
                // specific account id is set.
                ReportButton(
                    if (loadingSearch.value) "Memuat..." else "Tampilkan",
                    Icons.Default.Search,
                    false,
                    !loadingSearch.value && (mode.value == "ALL" || selectedAccountId.value != null)
                ) {
                    // Both buttons share the loading flag, so a request from either one disables
                    // both until it finishes.
                    if (tanggalAwal.value > tanggalAkhir.value) {
                        // Comparing the strings works as a date check because both are zero-padded
                        // yyyy-MM-dd. For example, "2024-03-31" compares greater than
                        // "2024-03-01", and a later month also compares greater.
                        error.value = "Tanggal mulai tidak boleh lebih besar dari tanggal akhir."
                    } else scope.launch {
                        // Passes the MutableState holders rather than their current values, so the
                        // called function reads and writes the live loading, error and preview
                        // state.
                        loadLaporanAccountPreview(
                            loadingSearch, error, accessToken, tanggalAwal, tanggalAkhir, status, mode,
                            selectedAccountId, preview
                        )
                    }
                }
                Spacer(modifier = Modifier.width(10.dp))
                ReportButton(
                    if (loadingSearch.value) "Memuat..." else "Cetak",
                    Icons.Default.Print,
                    true,
                    !loadingSearch.value && (mode.value == "ALL" || selectedAccountId.value != null)
                ) {
                    if (tanggalAwal.value > tanggalAkhir.value) {
                        error.value = "Tanggal mulai tidak boleh lebih besar dari tanggal akhir."
                    } else scope.launch {
                        // The composition context goes along for the print path, which needs a
                        // Context to reach the system PrintManager.
                        printLaporanAccount(
                            loadingSearch, error, accessToken, tanggalAwal, tanggalAkhir, status, mode,
                            selectedAccountId, context
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

// Screen state factories and accessors
private fun stateFromFirst(pair: Pair<String, String>): MutableState<String> = mutableStateOf(pair.first)

/**
 * Each of these helpers only reads or writes .value on the given holder. A read made during
 * composition subscribes the caller to that state.
 */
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
internal fun pickDate(context: Context, dateText: String, onDatePicked: (String) -> Unit) {
    // The picker opens on today unless the current text parses as yyyy-MM-dd.
    val calendar = Calendar.getInstance()

    // Parse current date
    try {
        // Any parse failure or null result is ignored and the calendar keeps the current day.
        val parsedDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dateText)
        parsedDate?.let { calendar.time = it }
    } catch (e: Throwable) {
        // Use default
    }

    // DatePickerDialog reports a 0-based month, hence month + 1 in the format. Month index 2 is
    // written as 03, and the year and day are zero-padded to 4 and 2 digits.
    val datePicker = DatePickerDialog(
        context,
        { _, year, month, dayOfMonth ->
            val selectedDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)
            onDatePicked(selectedDate)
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
    // Setting the report to null makes LaporanAccountScreen take its normal branch again and show
    // the form.
    setReportData(state, null)
}

/**
 * Report Detail Content
 */
@Composable
private fun ReportDetailContent(state: MutableState<LaporanAccountData?>) {
    // The caller composes this only when the state is non-null. If the state were null here, the
    // !! would throw.
    val data = reportValue(state)!!

    // remember without keys keeps the first lambda. It still works across recompositions because
    // it captures the state holder, not the data.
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
    // Writes null through setReportData, which returns LaporanAccountScreen to the filter form on
    // its next recomposition.
    setReportData(state, null)
}

// Lays out the header and the dashboard button for the available width:
// stacked below 760.dp, side by side otherwise.
@Composable
private fun BoxWithConstraintsScope.laporanAccountBoxContent(onClick: () -> Unit) { if (maxWidth < 760.dp) { Column(Modifier.fillMaxWidth()) { Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Narrow layout: a thin primary-colored accent bar sits left of the title, and the
            // dashboard button goes on its own line below.
            Box(Modifier.width(8.dp).height(58.dp).background(SpaPrimary, RoundedCornerShape(4.dp)))
            Spacer(Modifier.width(18.dp))

            Column(Modifier.weight(1f)) { Text("LAPORAN ACCOUNT", color = SpaTextPrimary, fontSize = 32.sp, fontWeight = FontWeight.Bold); Text("Analisis jurnal berdasarkan account.", color = SpaTextSecondary, fontSize = 15.sp) }
        }
        Spacer(Modifier.height(10.dp))
        // Wide layout: the title column takes the remaining weight, so the dashboard button sits
        // at the far end, bottom-aligned with the subtitle.
        DashboardButton(onClick) } } else { Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) { Box(Modifier.width(10.dp).height(72.dp).background(SpaPrimary, RoundedCornerShape(4.dp))) ; Spacer(Modifier.width(28.dp)); Column(Modifier.weight(1f)) { Text("LAPORAN ACCOUNT", color = SpaTextPrimary, fontSize = 40.sp, fontWeight = FontWeight.Bold); Text("Analisis jurnal berdasarkan account.", color = SpaTextSecondary, fontSize = 18.sp) }
        DashboardButton(onClick) } } }

@Composable
internal fun DashboardButton(onClick: () -> Unit) {
    // Uses a pill style tinted with the primary color at 14% fill and 45% border alpha.
    // ReportCloseButton repeats this style.
    Row(
        modifier = Modifier
            .background(SpaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
            .border(1.dp, SpaPrimary.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        HomeIcon()
        Spacer(Modifier.width(10.dp))
        Text(
            "Kembali ke Dashboard",
            color = SpaTextPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Shows the label above a tappable box. The raw yyyy-MM-dd value is displayed through
 * accountReportFilterDateDisplay, and the tap is passed to onClick.
 */
@Composable
internal fun AccountDateField(
    label: String,
    value: String,
    modifier: Modifier,
    onClick: () -> Unit
) {
    Column(modifier = modifier) {
        Text(label, color = SpaTextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(7.dp))
        FilterBox(
            text = accountReportFilterDateDisplay(value),
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
            showCalendar = true
        )
    }
}

/**
 * Shows a single line of text, ellipsized at the end, so long account names never grow the box
 * vertically.
 */
@Composable
internal fun FilterBox(
    text: String,
    modifier: Modifier,
    showCalendar: Boolean = false
) {
    Row(
        modifier = modifier
            .background(SpaSurface, RoundedCornerShape(12.dp))
            .border(1.dp, spaBorder, RoundedCornerShape(12.dp))
            .padding(horizontal = 14.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The calendar icon appears only for date fields, ahead of the text.
        if (showCalendar) {
            Icon(Icons.Default.CalendarMonth, contentDescription = null, tint = spaPrimary)
            Spacer(Modifier.width(10.dp))
        }
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = spaTextPrimary,
            fontSize = 16.sp,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Both the row and the RadioButton call the same onClick, so tapping the label or the circle
 * selects the option.
 */
@Composable
internal fun AccountRadio(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = onClick)
        Text(label, color = spaTextPrimary, fontSize = 16.sp)
    }
}

/**
 * The filled primary style appears only when the button is both primary and enabled. A disabled
 * primary button looks like a secondary one and ignores clicks.
 */
@Composable
internal fun ReportButton(
    label: String,
    icon: ImageVector,
    primary: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .background(
                if (enabled && primary) SpaPrimary else SpaSurface,
                RoundedCornerShape(12.dp)
            )
            .border(
                1.dp,
                if (enabled && primary) SpaPrimary else SpaBorder,
                RoundedCornerShape(12.dp)
            )
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector        = icon,
            contentDescription = null,
            tint               = if (enabled && primary) Color.White else SpaTextPrimary
        )
        Spacer(Modifier.width(8.dp))
        Text(
            label,
            color        = if (enabled && primary) Color.White else SpaTextPrimary,
            fontSize     = 16.sp,
            fontWeight   = FontWeight.SemiBold
        )
    }
}

/**
 * Shows the report full screen: a header with period and close button, a divider, and the table,
 * which takes the remaining height through weight(1f).
 */
@Composable
private fun AccountReportDisplayFullScreen(data: LaporanAccountData, onClose: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().background(SpaBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
    // Header kembali
        BoxWithConstraints(modifier = Modifier.fillMaxWidth().padding(horizontal = 26.dp)) {
            // Hands the constraints scope to the header so it can choose the compact or wide
            // layout.
            AccountReportContent(data, onClose)
        }

        Spacer(Modifier.height(4.dp))
        Box(Modifier.fillMaxWidth().height(2.dp).background(SpaBorder))
        Spacer(Modifier.height(16.dp))

        // Tabel saja
        AccountReportScreenDisplay(data, modifier = Modifier.weight(1f))
    }
}

// Header of the full-screen account report: title, period and close button,
// stacked on narrow widths and laid out in one row on wide ones.
@Composable
private fun BoxWithConstraintsScope.AccountReportContent(
    data: LaporanAccountData,
    onClose: () -> Unit
) {
    // Uses the same 760.dp breakpoint as the filter screen header, so both screens switch layouts
    // together.
    val compactHeader = maxWidth < 760.dp
    if (compactHeader) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .width(8.dp)
                        .height(58.dp)
                        .background(SpaPrimary, RoundedCornerShape(4.dp))
                )
                Spacer(modifier = Modifier.width(18.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text("LAPORAN ACCOUNT", color = SpaTextPrimary, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                    Text(accountPeriodDisplay(data), color = SpaTextSecondary, fontSize = 15.sp)
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            // In the compact layout the close button sits below the title block. In the wide
            // layout it sits at the end of the title row.
            ReportCloseButton(onClose)
        }
    } else {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom
        ) {
            Box(
                modifier = Modifier
                    .width(10.dp)
                    .height(72.dp)
                    .background(SpaPrimary, RoundedCornerShape(4.dp))
            )
            Spacer(modifier = Modifier.width(28.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text("LAPORAN ACCOUNT", color = SpaTextPrimary, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                Text(accountPeriodDisplay(data), color = SpaTextSecondary, fontSize = 18.sp)
            }
            ReportCloseButton(onClose)
        }
    }
}

@Composable
internal fun ReportCloseButton(onClose: () -> Unit) {
    Row(
        modifier = Modifier
            .background(spaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
            .border(1.dp, spaPrimary.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
            .clickable(onClick = onClose)
            .padding(horizontal = 18.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Default.Close, contentDescription = null, tint = spaTextPrimary)
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = "Tutup",
            color = spaTextPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Any status other than exactly "AKTIF" is shown as "Non Aktif", including null or unexpected
 * values.
 */
private fun accountPeriodDisplay(data: LaporanAccountData): String =
    "Periode " + accountReportFilterDateDisplay(data.tanggal_mulai) + " s.d " +
        accountReportFilterDateDisplay(data.tanggal_akhir) + " \u2022 " +
        (if (data.status == "AKTIF") "Aktif" else "Non Aktif")

/**
 * Scrolls the table horizontally and vertically, each axis with its own remembered state.
 */
@Composable
private fun AccountReportScreenDisplay(data: LaporanAccountData, modifier: Modifier = Modifier) {
    val horizontalScroll = rememberScrollState()
    val verticalScroll = rememberScrollState()

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 26.dp, vertical = 4.dp)
            .background(Color.White, RoundedCornerShape(6.dp))
            .border(1.dp, Color(0xFFD9E1E7), RoundedCornerShape(6.dp))
    ) {
        // Content width follows the available width minus the inner padding on both sides
        val screenWidth = maxWidth - 20.dp
        Box(
            modifier = Modifier
                .fillMaxSize()
                .horizontalScroll(horizontalScroll)
                .verticalScroll(verticalScroll)
                .padding(10.dp)
        ) {
            // Inside horizontalScroll the width is unbounded, and the weighted cells below need a
            // bounded width. Pinning the column to the measured viewport width gives them one.
            Column(modifier = Modifier.width(screenWidth)) {
                // Each group is followed by a 12.dp gap, including the last group.
                data.groups.forEach { group ->
                    AccountGroupBlock(group = group)
                    Spacer(modifier = Modifier.height(12.dp))
                }
                // Shown only when the report has no groups at all. A group with zero rows still
                // shows its header and subtotal.
                if (data.groups.isEmpty()) {
                    Text(
                        text = "Tidak ada data jurnal sesuai filter.",
                        modifier = Modifier.padding(16.dp),
                        color = SpaTextSecondary,
                        fontSize = 16.sp
                    )
                }
            }
        }
    }
}

@Composable
private fun AccountGroupBlock(group: LaporanAccountGroup) {
    // The group name appears as a tinted title strip above the group's bordered table.
    Text(
        text = group.group_name,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFEAF2F6), RoundedCornerShape(6.dp))
            .padding(horizontal = 9.dp, vertical = 8.dp),
        color = Color(0xFF152535),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, Color(0xFFDCE4EA))
    ) {
        AccountTableHeader()
        // Rows are numbered from 1; every second row gets the alternate background.
        group.rows.forEachIndexed { index, row ->
            AccountDataRow(index + 1, row, index % 2 == 1)
        }
        AccountSubtotal(group)
    }
}

@Composable
private fun AccountTableHeader() {
    // The column weights sum to 7.15 (0.35 + 0.9 + 2.3 + 1.6 + 1.0 + 1.0). AccountDataRow and the
    // PDF use the same weights, so changing one means changing all of them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF203543))
            .padding(vertical = 6.dp)
    ) {
        AccountCell("No", 0.35f, bold = true, align = TextAlign.Right, color = Color.White)
        AccountCell("Tanggal", 0.9f, bold = true, align = TextAlign.Center, color = Color.White)
        AccountCell("No. Jurnal", 2.3f, bold = true, align = TextAlign.Center, color = Color.White)
        AccountCell("Keterangan", 1.6f, bold = true, align = TextAlign.Center, color = Color.White)
        AccountCell("Debet", 1.0f, bold = true, align = TextAlign.Right, color = Color.White)
        AccountCell("Kredit", 1.0f, bold = true, align = TextAlign.Right, color = Color.White)
    }
}

@Composable
private fun AccountDataRow(index: Int, row: LaporanAccountRow, stripe: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (stripe) Color(0xFFF7F9FA) else Color.White)
            .padding(vertical = 6.dp)
    ) {
        // index arrives already 1-based from AccountGroupBlock.
        AccountCell(index.toString(), 0.35f, bold = false, align = TextAlign.Right)
        AccountCell(accountReportRowDate(row.tanggal), 0.9f, bold = false, align = TextAlign.Center)
        // Falls back to the alternate journal number field when no_jurnal is blank.
        AccountCell((row.no_jurnal ?: "").ifBlank { row.nojurnal ?: "" }, 2.3f, bold = false, align = TextAlign.Center)
        // A blank or null description shows as "-", so the cell never looks empty.
        AccountCell((row.keterangan ?: "").ifBlank { "-" }, 1.6f, bold = false, align = TextAlign.Center)
        // Null and exact zero amounts show as an empty cell, so each row shows only its debit or
        // its credit side.
        AccountCell(if (row.debet != null && row.debet != 0.0) accountMoney(row.debet) else "", 1.0f, bold = false, align = TextAlign.Right)
        AccountCell(if (row.kredit != null && row.kredit != 0.0) accountMoney(row.kredit) else "", 1.0f, bold = false, align = TextAlign.Right)
    }
}

@Composable
private fun AccountSubtotal(group: LaporanAccountGroup) {
    Row(
        modifier = Modifier.fillMaxWidth().background(Color(0xFFF0F5F7)).padding(vertical = 7.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Weight 5.15 equals the first four columns (0.35 + 0.9 + 2.3 + 1.6). The label therefore
        // spans up to the Debet column, and the two totals line up under Debet and Kredit.
        AccountCell("Subtotal ${group.group_name}", 5.15f, true, align = TextAlign.Right)
        AccountCell(accountMoney(group.subtotal.debet), 1f, true, align = TextAlign.Right)
        AccountCell(accountMoney(group.subtotal.kredit), 1f, true, align = TextAlign.Right)
    }
}

/**
 * A RowScope extension so it can use weight(). Each cell is one line with ellipsis and 4.dp side
 * padding.
 */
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

/**
 * Flattens the report into drawing blocks in page order. A single group with two rows gives
 * HEADER, GROUP, TABLE, DATA, DATA, SUBTOTAL and GAP, seven blocks in all.
 */
private fun buildAccountPdfBlocks(data: LaporanAccountData): List<AccountPdfBlock> {
    val blocks = mutableListOf<AccountPdfBlock>()
    blocks += AccountPdfBlock(kind = "HEADER")
    data.groups.forEach { group ->
        blocks += AccountPdfBlock(kind = "GROUP", label = group.group_name)
        // The repeated header titles are only carried along. drawAccountPdfPage draws its own
        // header list for TABLE blocks.
        blocks += AccountPdfBlock("TABLE", cells = listOf("No", "Tanggal", "No. Jurnal", "Keterangan", "Debet", "Kredit"))
        group.rows.forEachIndexed { index, row ->
            blocks += AccountPdfBlock(
                "DATA",
                cells = listOf(
                    (index + 1).toString(),
                    accountReportRowDate(row.tanggal),
                    row.no_jurnal.orEmpty().ifBlank { row.nojurnal.orEmpty() },
                    row.keterangan.orEmpty().ifBlank { "-" },
                    if ((row.debet ?: 0.0) != 0.0) accountMoney(row.debet) else "",
                    if ((row.kredit ?: 0.0) != 0.0) accountMoney(row.kredit) else ""
                )
            )
        }
        // Uses positional arguments: the subtotal label goes into label, and the debit and credit
        // totals are cells 0 and 1.
        blocks += AccountPdfBlock("SUBTOTAL", "Subtotal ${group.group_name}", listOf(accountMoney(group.subtotal.debet), accountMoney(group.subtotal.kredit)))
        // GAP has no case of its own in accountPdfLineHeight or the drawer. It uses the default
        // height of 22 and draws nothing.
        blocks += AccountPdfBlock(kind = "GAP")
    }
    // An empty report prints the HEADER followed by a single EMPTY message block.
    if (data.groups.isEmpty()) blocks += AccountPdfBlock(kind = "EMPTY", label = "Tidak ada data jurnal sesuai filter.")
    return blocks
}

/**
 * Replays the page-break rule of drawAccountPdfPage without drawing, to give the print framework a
 * page count before onWrite runs.
 */
private fun estimateAccountPages(data: LaporanAccountData, maxHeight: Float): Int {
    var pages = 1
    var y = 0f
    buildAccountPdfBlocks(data).forEach { block ->
        val height = accountPdfLineHeight(block.kind)
        // A block that does not fit starts a new page, unless it is first on its page. With
        // maxHeight 100 and heights 64, 24, 20, the third block reaches 108 and opens page 2 with
        // y = 20.
        if (y > 0f && y + height > maxHeight) { pages++; y = 0f }
        y += height
    }
    // The count starts at 1, so even a report with no blocks reports one page.
    return pages.coerceAtLeast(1)
}

internal fun launchAccountSystemPrint(context: Context, data: LaporanAccountData): PrintJob? {
    // Returns null when the print service is not available from this context. Otherwise it returns
    // the PrintJob from PrintManager.print.
    val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return null
    // The job name carries a timestamp down to the second, so two jobs started in the same second
    // share a name.
    val name = "Laporan Account#${SimpleDateFormat("ddMMyyyy-HHmmss", Locale.US).format(Date())}"
    // Starts with A4 and zero minimum margins. The print dialog can later replace these through
    // onLayout.
    val initialAttributes = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()

    return printManager.print(name, object : PrintDocumentAdapter() {
        // The attributes chosen in onLayout are kept here so that onWrite renders with the same
        // page size.
        private var attributes: PrintAttributes? = null
        private var pageCount = 1
        // Called by the print framework each time the settings change, before onWrite.
        override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?, cancellationSignal: CancellationSignal?, callback: LayoutResultCallback?, metadata: Bundle?) {
            if (cancellationSignal?.isCanceled == true) { callback?.onLayoutCancelled(); return }
            attributes = newAttributes ?: oldAttributes ?: initialAttributes
            // A throwaway PrintedPdfDocument is created only to read pageContentRect for the
            // chosen media, and is closed right after.
            val pdf = PrintedPdfDocument(context, attributes!!)
            // The estimate keeps free what onWrite does: 22pt above the blocks and 18pt below.
            pageCount = estimateAccountPages(data, pdf.pageContentRect.height() - 40f)
            pdf.close()
            // Always reports the layout as changed, so the framework asks for a new write after
            // every layout pass.
            callback?.onLayoutFinished(PrintDocumentInfo.Builder(name).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pageCount).build(), true)
        }

        // Renders every page regardless of the requested ranges, and reports ALL_PAGES to match.
        override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor?, cancellationSignal: CancellationSignal?, callback: WriteResultCallback?) {
            if (destination == null) { callback?.onWriteFailed("Destination printer tidak tersedia"); return }
            if (cancellationSignal?.isCanceled == true) { callback?.onWriteCancelled(); return }
            val pdf = PrintedPdfDocument(context, attributes ?: initialAttributes)
            try {
                val blocks = buildAccountPdfBlocks(data)
                var firstVisibleBlock = 0
                var pageIndex = 0
                // Keeps an 18pt band free at the bottom of the content rect. Blocks that would
                // cross this line move to the next page.
                val maxY = pdf.pageContentRect.bottom - 18f
                // The loop always makes progress, because drawAccountPdfPage places at least one
                // block per page and then advances firstVisibleBlock through onConsumed.
                while (firstVisibleBlock < blocks.size) {
                    if (cancellationSignal?.isCanceled == true) { callback?.onWriteCancelled(); return }
                    pageIndex++
                    val page = pdf.startPage(pageIndex)
                    // The page drawer reports the index of the first block left for the next page.
                    drawAccountPdfPage(page.canvas, pdf.pageContentRect, data, blocks, firstVisibleBlock, maxY) { firstVisibleBlock = it }
                    // Each page must be finished before the next startPage call. A cancel return
                    // between the two leaves that page unfinished, and finally then closes the
                    // document.
                    pdf.finishPage(page)
                }
                // The whole document is written to the destination only after all pages are drawn.
                FileOutputStream(destination.fileDescriptor).use { pdf.writeTo(it) }
                callback?.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (error: Exception) {
                // Any exception becomes a write failure. Its message is used, or the exception's
                // class name when there is no message.
                callback?.onWriteFailed(error.message ?: error.javaClass.simpleName)
            } finally { pdf.close() }
        }
    }, initialAttributes)
}

// Date and money formatting helpers for the account report screen.
internal fun accountMoney(value: Double?): String =
    NumberFormat.getNumberInstance(Locale("id", "ID")).apply {
        // Rounds to whole numbers with Indonesian grouping, so 1234567.0 prints as "1.234.567". A
        // null value prints as "0".
        minimumFractionDigits = 0
        maximumFractionDigits = 0
    }.format(value ?: 0.0)

fun accountReportFilterDateDisplay(value: String): String =
    runCatching {
        // Non-lenient parsing rejects impossible values such as month 13. The output shows the
        // day, the full Indonesian month name and the year.
        val parser = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
        // A null parse result or any exception returns the input unchanged, so the display never
        // ends up blank because of bad data.
        parser.parse(value)?.let { SimpleDateFormat("dd MMMM yyyy", Locale("id", "ID")).format(it) } ?: value
    }.getOrDefault(value)

internal fun accountReportRowDate(value: String?): String =
    runCatching {
        // Date-only values fail the date-time pattern, so fall back to the plain date pattern
        val date = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value.orEmpty()) }.getOrNull()
            ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value.orEmpty())
        // Null input yields an empty string. Parseable values become dd/MM/yyyy, and anything else
        // is shown as received.
        date?.let { SimpleDateFormat("dd/MM/yyyy", Locale.US).format(it) } ?: value.orEmpty()
    }.getOrDefault(value.orEmpty())

internal fun monthStartAndEnd(): Pair<String, String> {
    val now = Calendar.getInstance()
    // Copies are made with clone() so that the two set() calls do not affect each other or now.
    val start = (now.clone() as Calendar).apply {
        set(Calendar.DAY_OF_MONTH, 1)
    }
    // getActualMaximum gives the real last day of the current month: 28, 29, 30 or 31.
    val end = (now.clone() as Calendar).apply {
        set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
    }
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    return format.format(start.time) to format.format(end.time)
}

private val AccountDarkColor = Color(0xFF152535)

private val AccountMutedColor = Color(0xFF607784)

private val AccountBorderColor = Color(0xFFDCE4EA)

/**
 * Holds fixed column widths in dp. With the defaults, total is 36 + 130 + 190 + 330 + 190 + 190 =
 * 1066.dp.
 */
private data class AccountTableLayoutConfig(
    val noWidth: Dp = 36.dp,
    val tanggalWidth: Dp = 130.dp,
    val noJurnalWidth: Dp = 190.dp,
    val keteranganWidth: Dp = 330.dp,
    val debetWidth: Dp = 190.dp,
    val kreditWidth: Dp = 190.dp,
) {
    val total: Dp
        get() = noWidth + tanggalWidth + noJurnalWidth + keteranganWidth + debetWidth + kreditWidth
}

/**
 * Groups a title, a subtitle and string parameters into one value.
 */
private data class AccountReportCardUi(
    val title: String,
    val subtitle: String,
    val params: Map<String, String>,
)


/**
 * Each of these heights must equal the y step drawAccountPdfPage takes for that kind, or the page
 * estimate and the real page breaks diverge. Unknown kinds, GAP among them, take 22.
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

/**
 * Draws blocks from startIndex until the next one would cross maxY, then reports through
 * onConsumed the index of the first block left undrawn.
 */
private fun drawAccountPdfPage(
    canvas: android.graphics.Canvas,
    rect: android.graphics.Rect,
    data: LaporanAccountData,
    blocks: List<AccountPdfBlock>,
    startIndex: Int,
    maxY: Float,
    onConsumed: (Int) -> Unit
) {
    // Content is inset 22pt from each side of the printable rect. y starts 22pt down, matching the
    // 40pt budget used in onLayout.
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
    // The same weights as the on-screen table, summing to 7.15. Column x positions come from these
    // fractions of width.
    val weights = listOf(0.35f, 0.9f, 2.3f, 1.6f, 1.0f, 1.0f)
    val totalWeight = weights.sum()
    val headers = listOf("No", "Tanggal", "No. Jurnal", "Keterangan", "Debet", "Kredit")

    // Cuts the text to 90 characters. alignEnd right-aligns with 4pt of padding, and every other
    // cell is centered in its column.
    fun drawCell(text: String, columnIndex: Int, yText: Float, paint: android.graphics.Paint, alignEnd: Boolean = false) {
        val safe = text.take(90)
        val x = cellX(left, width, weights, totalWeight, columnIndex)
        val cellW = cellWidth(width, weights, totalWeight, columnIndex)
        // Example: column 2 starts at left + width × (0.35 + 0.9) / 7.15, about 17.5% across, and
        // spans 2.3 / 7.15 of the width.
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
                // Draws the green accent bar, the title, the period line and a thin rule, all
                // within the HEADER block's 64pt.
                canvas.drawRect(left, y + 8f, left + 6f, y + 48f, pdfPaint(1f, android.graphics.Color.rgb(47, 198, 145)))
                canvas.drawText("LAPORAN ACCOUNT", left + 14f, y + 22f, titlePaint)
                canvas.drawText(data.accountPdfPeriodDisplay(), left + 14f, y + 39f, metaPaint)
                canvas.drawLine(left + 14f, y + 55f, right, y + 55f, pdfPaint(0.7f, border))
                y += h
            }
            "EMPTY" -> {
                // The message baseline is 15pt below the block top. The advance matches the 24pt
                // EMPTY height.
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
                // The cell order must follow the column order of the headers list, because each
                // index selects a column's position and width.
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
                // The label is right-aligned to the end of the fourth column (5.15 of 7.15 of the
                // width), just before the Debet column starts.
                canvas.drawText(
                    block.label,
                    left + width * 5.15f / totalWeight - subtotalPaint.measureText(block.label) - 4f,
                    y + 14f,
                    subtotalPaint
                )
                // A missing subtotal cell prints "0". The totals use column 4 (Debet) and column 5
                // (Kredit).
                drawCell(block.cells.getOrElse(0) { "0" }, 4, y + 14f, subtotalPaint, true)
                drawCell(block.cells.getOrElse(1) { "0" }, 5, y + 14f, subtotalPaint, true)
                y += 22f
            }
            else -> y += h
        }
        index++
    }

    // The reported index equals blocks.size once everything is drawn, which ends the onWrite loop.
    onConsumed(index)
}

/**
 * Builds an anti-aliased paint. It also serves as a plain fill or stroke paint when textSize is
 * irrelevant, as with the 1f fills.
 */
internal fun pdfPaint(textSize: Float, color: Int, bold: Boolean = false): android.graphics.Paint =
    android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
        this.textSize = textSize
        this.color = color
        typeface = if (bold) android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
    }

/**
 * The x position is left plus the width share of all columns before columnIndex. Column 0
 * therefore starts exactly at left.
 */
internal fun cellX(left: Float, width: Float, weights: List<Float>, totalWeight: Float, columnIndex: Int): Float =
    left + width * weights.take(columnIndex).sum() / totalWeight

/**
 * A column's width is its own weight's share of the total width.
 */
internal fun cellWidth(width: Float, weights: List<Float>, totalWeight: Float, columnIndex: Int): Float =
    width * weights[columnIndex] / totalWeight

/**
 * A blank value prints "-". A value that does not parse as yyyy-MM-dd, or formats to blank, is
 * printed trimmed but otherwise unchanged.
 */
private fun String.formatTanggalAccount(): String {
    val safe = trim()
    if (safe.isBlank()) return "-"
    return runCatching {
        val input = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val output = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        input.parse(safe)?.let(output::format).orEmpty().ifBlank { safe }
    }.getOrDefault(safe)
}

/**
 * The ID Account suffix is added only when id_account is present and greater than zero.
 */
private fun LaporanAccountData.accountPdfPeriodDisplay(): String =
    "Period : ${tanggal_mulai.formatTanggalAccount()} - ${tanggal_akhir.formatTanggalAccount()}" +
        id_account?.takeIf { it > 0 }?.let { " ID Account : $it" }.orEmpty()

/**
 * Accepts "/", "." and "," as separators. Values already in yyyy-MM-dd pass through, and
 * dd-MM-yyyy has its day and year groups swapped into yyyy-MM-dd.
 */
private fun normalizeAccountDateInput(value: String): String {
    val safe = value.trim()
    if (safe.isBlank()) return ""
    val cleaned = safe.replace("/", "-").replace(".", "-").replace(",", "-")

    // Checks only the digit layout, not the ranges. A value with month 13 still passes here, and
    // the strict parser later rejects it.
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

/**
 * Returns epoch milliseconds for a valid date in the default time zone. Blank, unmatched or
 * impossible input returns null.
 */
private fun parseAccountPickerDate(value: String): Long? {
    val normalized = normalizeAccountDateInput(value)
    if (normalized.isBlank()) return null
    return runCatching {
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
            isLenient = false
        }
        // The strict parser turns any date the normalizer let through with out-of-range fields
        // into null.
        formatter.parse(normalized)?.time
    }.getOrNull()
}

/**
 * Formats in the default time zone, so the result matches what parseAccountPickerDate produced for
 * the same day.
 */
private fun formatAccountPickerDate(millis: Long): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis)

/**
 * Each of these setters only assigns the given value to the holder's .value and has no other
 * effect.
 */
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
 * Both default period helpers format the current day as yyyy-MM-dd.
 */
private fun defaultPeriodDari(): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

private fun defaultPeriodSampai(): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

/**
 * A drawing unit for the PDF. kind is one of HEADER, GROUP, TABLE, DATA, SUBTOTAL, GAP or EMPTY.
 * label holds group, subtotal or message text, and cells holds per-column values, with subtotals
 * using cells 0 and 1.
 */
private data class AccountPdfBlock(
    val kind: String,
    val label: String = "",
    val cells: List<String> = emptyList()
)
