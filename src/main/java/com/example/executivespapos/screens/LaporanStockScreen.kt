/*
 * Builds a monthly stock report screen in Compose, plus a printable A4 version of the same report.
 * The user picks a month and either all products or one product. Tampilkan stores a
 * LaporanStockData in the report state, and while that state is non-null the form gives way to a
 * scrollable table: each group has a title, its rows, a subtotal, and there is one grand total at
 * the end. Cetak sends the data to Android printing instead. There, launchStockSystemPrint
 * flattens it into StockPdfBlock items, which onLayout counts into pages and onWrite draws page by
 * page, each page resuming at the block where the last one stopped. The screen and the PDF both
 * take their column order from stockColumns and use the same weight numbers, so the two layouts
 * keep the same proportions.
 */
package com.example.executivespapos.screens

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.CancellationSignal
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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.laporanstock.LaporanStockData
import com.example.executivespapos.network.laporanstock.LaporanStockGroup
import com.example.executivespapos.network.laporanstock.LaporanStockTotals
import com.example.executivespapos.network.product.ProductRecord
import com.example.executivespapos.ui.components.HomeIcon
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.spaBorder
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary
import java.io.FileOutputStream
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import kotlin.comparisons.maxOf
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Entry composable for the report form. It keeps the month, the product choice and the report
 * state, and swaps the whole form for the report view as soon as a report is present.
 */
@Composable
fun LaporanStockScreen(
    accessToken: String,
    companyName: String,
    onDashboardClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Captured once for this composition. It is only read to seed the first value of
    // selectedMonth.
    val today = remember { Calendar.getInstance() }
    // Holds the month as "yyyy-MM". It is saveable, so the choice survives configuration changes.
    // monthText, monthBounds and pickMonth all expect exactly this shape.
    val selectedMonth = rememberSaveable { initialBulanState(today) }
    val semuaProduct = rememberSaveable { mutableStateOf(true) }
    // null means no single product is chosen. Picking "Semua Product" resets it to null together
    // with the displayed name.
    val selectedProductId = rememberSaveable { mutableStateOf<Long?>(null) }
    var selectedProductName by rememberSaveable { mutableStateOf("") }
    // Kept in plain remember rather than rememberSaveable, so the list is empty until the
    // LaunchedEffect below fills it again after recreation.
    var products by remember { mutableStateOf<List<ProductRecord>>(emptyList()) }
    var productMenuExpanded by remember { mutableStateOf(false) }
    // report, loading and error are passed to the loader as MutableState holders rather than
    // values, so the called function can write into them. Because they are plain remember, all
    // three reset when the screen is recreated.
    val report = remember { mutableStateOf<LaporanStockData?>(null) }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    // Runs once each time this screen enters composition. The product list fills only after a
    // successful response whose body has success == true. A non-success response, or any
    // Throwable, leaves the list as it was, which is empty on first entry.
    LaunchedEffect(Unit) {
        try {
            val res = ApiClient.productApi.getProducts("Bearer $accessToken")
            if (res.isSuccessful && res.body()?.success == true) {
                // Keeps products whose status equals "AKTIF" in any case and whose inventory is
                // "1", or "true" or "yes" in any case. For example, inventory "YES" is kept and
                // "0" is dropped. The kept products are sorted by name for the drop-down.
                products = res.body()?.data
                    ?.filter { it.status.equals("AKTIF", true) && (it.inventory == "1" || it.inventory.equals("true", true) || it.inventory.equals("yes", true)) }
                    ?.sortedBy { it.nama_product } ?: emptyList()
            }
        } catch (_: Throwable) {}
    }

    // While a report is loaded, it replaces the whole form, and the early return below skips
    // drawing the form. Closing it clears the report and brings the form back.
    if (report.value != null) {
        laporanStockContent(companyName, report, selectedMonth)
        return
    }

    Column(Modifier.fillMaxSize()) {
        // The header composable is an extension on BoxWithConstraintsScope, so it needs this box
        // to read maxWidth for its compact or wide choice.
        BoxWithConstraints(Modifier.fillMaxWidth().padding(horizontal = 26.dp)) {
            LaporanStockBoxContent(onDashboardClick)
        }
        Spacer(Modifier.height(4.dp))
        Box(Modifier.fillMaxWidth().height(2.dp).background(com.example.executivespapos.ui.theme.SpaBorder))
        Spacer(Modifier.height(16.dp))

        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 26.dp, vertical = 4.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("Bulan", color = com.example.executivespapos.ui.theme.SpaTextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            Row(Modifier.fillMaxWidth().background(com.example.executivespapos.ui.theme.SpaSurface, RoundedCornerShape(12.dp)).border(1.dp, com.example.executivespapos.ui.theme.SpaBorder, RoundedCornerShape(12.dp)).clickable {
                // The picker opens seeded from the current "yyyy-MM", and the callback writes the
                // new "yyyy-MM" straight back into selectedMonth.
                pickMonth(context, selectedMonth.value) { selectedMonth.value = it }
            }.padding(horizontal = 14.dp, vertical = 13.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.CalendarMonth, null, tint = com.example.executivespapos.ui.theme.SpaPrimary)
                Spacer(Modifier.width(10.dp)); Text(monthText(selectedMonth.value), color = com.example.executivespapos.ui.theme.SpaTextPrimary, fontSize = 16.sp); Spacer(Modifier.weight(1f)); Text("⌄", color = com.example.executivespapos.ui.theme.SpaTextSecondary, fontSize = 20.sp)
            }
            Spacer(Modifier.height(14.dp))

            Text("Product", color = com.example.executivespapos.ui.theme.SpaTextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Clearing the id and the name here means a later switch to "Per Product" starts
                // from the "Pilih Nama Product" placeholder.
                RadioChoice("Semua Product", semuaProduct.value) { semuaProduct.value = true; selectedProductId.value = null; selectedProductName = "" }
                Spacer(Modifier.width(24.dp))
                // This only flips the mode. No product is chosen until one is tapped in the list
                // below.
                RadioChoice("Per Product", !semuaProduct.value) { semuaProduct.value = false }
            }
            Spacer(Modifier.height(8.dp))

            Box {
                // While "Semua Product" is on, the field is drawn at 45% surface alpha and clicks
                // are disabled. Otherwise a tap toggles the list open or closed.
                Row(Modifier.fillMaxWidth().background(if (semuaProduct.value) com.example.executivespapos.ui.theme.SpaSurface.copy(alpha = 0.45f) else com.example.executivespapos.ui.theme.SpaSurface, RoundedCornerShape(12.dp)).border(1.dp, com.example.executivespapos.ui.theme.SpaBorder, RoundedCornerShape(12.dp)).clickable(enabled = !semuaProduct.value) { productMenuExpanded = !productMenuExpanded }.padding(horizontal = 14.dp, vertical = 13.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(if (selectedProductName.isBlank()) "Pilih Nama Product" else selectedProductName, modifier = Modifier.weight(1f), color = if (semuaProduct.value) com.example.executivespapos.ui.theme.SpaTextSecondary else com.example.executivespapos.ui.theme.SpaTextPrimary, fontSize = 16.sp)
                    Text(if (productMenuExpanded) "⌃" else "⌄", color = com.example.executivespapos.ui.theme.SpaTextSecondary, fontSize = 20.sp)
                }
                // Product list drawn below the field, overlaying the content under it
                if (productMenuExpanded && !semuaProduct.value) {
                    Column(Modifier.fillMaxWidth().padding(top = 58.dp).background(com.example.executivespapos.ui.theme.SpaSurfaceElevated, RoundedCornerShape(12.dp)).border(1.dp, com.example.executivespapos.ui.theme.SpaBorder, RoundedCornerShape(12.dp))) {
                        // A tap stores both the id and the name and closes the list. The stored
                        // item is then drawn bold in the primary colour.
                        products.forEach { item ->
                            Text(item.nama_product, modifier = Modifier.fillMaxWidth().clickable { selectedProductId.value = item.id_product; selectedProductName = item.nama_product; productMenuExpanded = false }.padding(horizontal = 16.dp, vertical = 13.dp), color = if (selectedProductId.value == item.id_product) com.example.executivespapos.ui.theme.SpaPrimary else com.example.executivespapos.ui.theme.SpaTextPrimary, fontSize = 15.sp, fontWeight = if (selectedProductId.value == item.id_product) FontWeight.Bold else FontWeight.Normal)
                        }
                    }
                }
            }

            // Shows whatever message is in error. The block disappears again once error returns to
            // null.
            if (error.value != null) {
                Spacer(Modifier.height(12.dp))
                Text(error.value!!, modifier = Modifier.fillMaxWidth().background(Color(0x22E57373), RoundedCornerShape(10.dp)).padding(12.dp), color = Color(0xFFFF9A9A), fontSize = 14.sp)
            }

            Spacer(Modifier.height(14.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                // The handler repeats the loading check that clickable(enabled) already makes. A
                // tap delivered before recomposition applies the disabled state therefore starts
                // no second request.
                Row(Modifier.background(com.example.executivespapos.ui.theme.SpaPrimary, RoundedCornerShape(12.dp)).clickable(enabled = !loading.value) {
                    if (loading.value) return@clickable
                    // The bounds are computed at tap time from the current month. For a February
                    // in a leap year they run from day 01 to day 29.
                    val (start, end) = monthBounds(selectedMonth.value)
                    scope.launch {
                        // The loader receives the state holders themselves, so loading, error and
                        // report can change while the coroutine runs.
                        loadLaporanStock(accessToken, start, end, loading, error, semuaProduct, selectedProductId, report)
                    }
                }.padding(horizontal = 20.dp, vertical = 13.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Search, null, tint = Color.White)
                    Spacer(Modifier.width(9.dp)); Text(if (loading.value) "Memuat..." else "Tampilkan", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(12.dp))
                // Cetak sends the same request as Tampilkan and hands the report to the system
                // print; no viewer opens.
                Row(Modifier.background(com.example.executivespapos.ui.theme.SpaPrimary, RoundedCornerShape(12.dp)).clickable(enabled = !loading.value) {
                    if (loading.value) return@clickable
                    // This uses the same month bounds as Tampilkan. It also passes context,
                    // companyName and the month holder, which the print path needs for its page
                    // header.
                    val (start, end) = monthBounds(selectedMonth.value)
                    scope.launch {
                        printLaporanStock(accessToken, start, end, context, companyName, loading, error, semuaProduct, selectedProductId, selectedMonth)
                    }
                }.padding(horizontal = 20.dp, vertical = 13.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Print, null, tint = Color.White)
                    Spacer(Modifier.width(9.dp)); Text("Cetak", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/**
 * The order here fixes the column indexes used everywhere. Index 0 is the row number, indexes 0 to
 * 4 form the label span of each total row, and indexes 5 to 7 are the three Qty columns written by
 * drawStockPdfPageSummary. Reordering the list moves all of these.
 */
private val stockColumns = listOf(
    "No", "Tanggal", "Source", "No. Reff", "Keterangan", "Qty Masuk", "Qty Keluar", "Qty Sisa"
)

/**
 * Appends "-01" to parse the month, then formats it with an Indonesian full month name, so month
 * 03 becomes "Maret" followed by the year. Any parse failure returns the input unchanged.
 */
private fun monthText(yyyyMm: String): String {
    return runCatching {
        val d = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("$yyyyMm-01")!!
        SimpleDateFormat("MMMM yyyy", Locale("id", "ID")).format(d)
    }.getOrElse { yyyyMm }
}

/**
 * Reads the year from characters 0 to 4 and the month from characters 5 to 7. Input that is not
 * exactly "yyyy-MM" throws from substring or toInt. Day 1 is set before c.time is read, so today's
 * day of the month cannot push the start into the next month.
 */
private fun monthBounds(yyyyMm: String): Pair<String, String> {
    val c = Calendar.getInstance()
    c.set(Calendar.YEAR, yyyyMm.substring(0, 4).toInt())
    c.set(Calendar.MONTH, yyyyMm.substring(5, 7).toInt() - 1)
    c.set(Calendar.DAY_OF_MONTH, 1)
    val start = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.time)
    // getActualMaximum works on the month just set, so the end is day 28, 29, 30 or 31 as that
    // month requires.
    c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH))
    val end = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.time)
    return start to end
}

/**
 * Formats with Indonesian grouping and no decimals. 1234.6 becomes "1.235", with a dot as the
 * thousands separator. A new formatter is built on each call.
 */
private fun num(v: Double): String {
    val nf = NumberFormat.getNumberInstance(Locale("id", "ID"))
    nf.minimumFractionDigits = 0
    nf.maximumFractionDigits = 0
    return nf.format(v)
}

/**
 * First tries the full date-time pattern, then the date-only pattern, and outputs dd/MM/yyyy.
 * SimpleDateFormat.parse(String) accepts a matching prefix, so a value with minutes but no seconds
 * still parses through the date-only pattern.
 */
private fun dateDisplay(v: String): String {
    return runCatching {
        // Text matching neither pattern ends in getOrElse and
        // returns the input unchanged.
        val d = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(v) }.getOrNull()
            ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(v)
        d?.let { SimpleDateFormat("dd/MM/yyyy", Locale.US).format(it) } ?: v
    }.getOrElse { v }
}

/**
 * Same two-pattern parse as dateDisplay, but the output is day, Indonesian month name and year.
 * Unparsable input comes back unchanged.
 */
private fun headerDateDisplay(v: String): String {
    return runCatching {
        val d = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(v) }.getOrNull()
            ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(v)
        d?.let { SimpleDateFormat("dd MMMM yyyy", Locale("id", "ID")).format(it) } ?: v
    }.getOrElse { v }
}

/**
 * Same two-pattern parse, keeping only the Indonesian month name and year. Unparsable input is
 * returned as given.
 */
private fun reportMonthYearDisplay(v: String): String {
    return runCatching {
        val d = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(v) }.getOrNull()
            ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(v)
        d?.let { SimpleDateFormat("MMMM yyyy", Locale("id", "ID")).format(it) } ?: v
    }.getOrElse { v }
}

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

/**
 * Unlike the loading flag in the screen, this one starts as true.
 */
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
 * Putting null in the report holder is what the screen's report check reads as "no report", so the
 * form is drawn again.
 */
private fun resetReport(reportState: MutableState<LaporanStockData?>) {
    setReportData(reportState, null)
}

/**
 * Adapter from the screen's state holders to the report view. It must only be called while the
 * report is non-null, because the !! below throws on null. LaporanStockScreen calls it only inside
 * its own non-null check.
 */
@Composable
fun laporanStockContent(
    companyName: String,
    reportState: MutableState<LaporanStockData?>,
    selectedMonth: MutableState<String>,
) {
    val data = readData(reportState)!!
    val bulan = readString(selectedMonth)
    // Remembered without keys, so the lambda keeps the first reportState it saw. That is safe here
    // because the caller remembers its holder for the life of the screen.
    val onClear = remember { { resetReport(reportState) } }
    StockReportView(data, bulan, companyName, onClear)
}

// Header of the stock report screen: title, subtitle and back button,
// laid out compact (below 760.dp) or wide.
@Composable
private fun BoxWithConstraintsScope.LaporanStockBoxContent(
    onClick: () -> Unit
) {
    val laporanStockCompactLayout = maxWidth < 760.dp

    if (laporanStockCompactLayout) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .width(8.dp)
                        .height(58.dp)
                        .background(SpaPrimary, RoundedCornerShape(4.dp))
                )

                Spacer(Modifier.width(18.dp))

                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "LAPORAN STOCK",
                        color = SpaTextPrimary,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )

                    Text(
                        "Laporan History Masuk/Keluar Stock Product",
                        color = SpaTextSecondary,
                        fontSize = 15.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }

            Spacer(Modifier.height(10.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Keyed on onClick, so a new callback from the caller replaces the wrapper instead
                // of the first callback staying in place.
                val onKembaliCompact = remember(onClick) {
                    { onClick() }
                }

                Row(
                    modifier = Modifier
                        .background(SpaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
                        .border(
                            1.dp,
                            SpaPrimary.copy(alpha = 0.45f),
                            RoundedCornerShape(14.dp)
                        )
                        .clickable(onClick = onKembaliCompact)
                        .padding(horizontal = 18.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    HomeIcon()

                    Spacer(Modifier.width(10.dp))

                    Text(
                        "Kembali ke Dashboard",
                        color = SpaTextPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    } else {
        // Wide layout: accent bar, title block and the back button share one bottom-aligned row.
        // The title block's weight pushes the button to the right edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            Box(
                modifier = Modifier
                    .width(10.dp)
                    .height(72.dp)
                    .background(SpaPrimary, RoundedCornerShape(4.dp))
            )

            Spacer(Modifier.width(28.dp))

            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "LAPORAN STOCK",
                    color = SpaTextPrimary,
                    fontSize = 40.sp,
                    fontWeight = FontWeight.Bold
                )

                Text(
                    "Laporan History Masuk/Keluar Stock Product",
                    color = SpaTextSecondary,
                    fontSize = 18.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }

            // Keyed on onClick for the same reason as the compact button.
            val onKembaliWide = remember(onClick) {
                { onClick() }
            }

            Row(
                modifier = Modifier
                    .background(SpaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
                    .border(1.dp, SpaPrimary.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                    .clickable(onClick = onKembaliWide)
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
    }
}

/**
 * A radio-style choice drawn by hand. The whole row is clickable, and selected only changes how
 * the circle is drawn.
 */
@Composable
private fun RadioChoice(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Modifier order makes the dot. The 2dp ring is drawn at full size, then padding(4.dp)
        // shrinks the area that background fills, so a selected item shows a filled inner circle
        // inside the ring.
        Box(
            modifier = Modifier
                .size(22.dp)
                .border(2.dp, if (selected) spaPrimary else spaBorder, CircleShape)
                .padding(4.dp)
                .background(if (selected) spaPrimary else Color.Transparent, CircleShape)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(label, color = spaTextPrimary, fontSize = 16.sp)
    }
}

/**
 * Opens the platform date dialog seeded from a "yyyy-MM" string, which must have that exact shape
 * or substring/toInt throws. The dialog's day is ignored, and only the chosen year and month come
 * back.
 */
private fun pickMonth(context: android.content.Context, initial: String, onPicked: (String) -> Unit) {
    val cal = Calendar.getInstance()
    val y = initial.substring(0, 4).toInt()
    val m = initial.substring(5, 7).toInt() - 1
    cal.set(Calendar.YEAR, y)
    cal.set(Calendar.MONTH, m)

    // The dialog opens at the year and month read back from cal, on day 1.
    android.app.DatePickerDialog(
        context,
        { _, year, month, _ ->
            val yyyyMm = String.format(Locale.US, "%04d-%02d", year, month + 1)
            // DatePickerDialog reports months from 0, so the +1 above turns its value into the 01
            // to 12 used by monthText and monthBounds.
            onPicked(yyyyMm)
        },
        cal.get(Calendar.YEAR),
        cal.get(Calendar.MONTH),
        1
    ).show()
}

/**
 * Full-screen report view: a back row, a divider, then the scrollable table filling the rest.
 * onClose is wired to the " < " text, which clears the report in laporanStockContent.
 */
@Composable
private fun StockReportView(
    data: LaporanStockData,
    selectedMonth: String,
    companyName: String,
    onClose: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SpaBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 26.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = " < ",
                    color = spaPrimary,
                    fontWeight = FontWeight.Bold,
                    fontSize = 24.sp,
                    modifier = Modifier
                        .noRippleClickable(onClose)
                        .defaultMinSize(minHeight = 44.dp)
                        .padding(start = 4.dp, end = 12.dp, top = 8.dp, bottom = 8.dp)
                )
                // The qualified this@BoxWithConstraints is needed because inside Row the box's
                // maxWidth is not in direct scope. The title is dropped below 260.dp so the arrow
                // and the month label still fit.
                if (this@BoxWithConstraints.maxWidth >= 260.dp) {
                    Text(
                        text = "Laporan Stok",
                        color = spaTextPrimary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 28.sp,
                        modifier = Modifier.padding(start = 2.dp)
                    )
                }
                Spacer(Modifier.weight(1f))
                // Shows the raw "yyyy-MM" value. An empty value is shown as "Semua".
                Text(
                    text = "Bulan: ${selectedMonth.ifBlank { "Semua" }}",
                    color = SpaTextSecondary,
                    fontWeight = FontWeight.Medium,
                    fontSize = 14.sp
                )
            }
        }

        Spacer(Modifier.height(4.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.dp)
                .background(spaBorder)
        )

        Spacer(Modifier.height(16.dp))

        // weight(1f) gives the table the height left in the column. Its vertical scroll therefore
        // gets a bounded height and can scroll.
        StockReportScreenDisplay(data = data, modifier = Modifier.weight(1f))
    }
}

// Header of the stock report: a stacked layout below 760dp of width, a single row otherwise.
@Composable
private fun stockReportBoxContent(
    yyyyMm: String,
    onClose: () -> Unit
) {
    // The month is turned into a readable Indonesian name by monthText, and any unparsable value
    // is shown as given.
    val title = "Periode ${monthText(yyyyMm)}"

    BoxWithConstraints {
        val compact = maxWidth < 760.dp

        if (compact) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .width(8.dp)
                            .height(60.dp)
                            .background(SpaPrimary, RoundedCornerShape(4.dp))
                    )
                    Spacer(modifier = Modifier.width(18.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            "Laporan Stock",
                            color = SpaTextPrimary,
                            fontSize = 26.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Text(
                            title,
                            color = SpaTextSecondary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    Row(
                        modifier = Modifier
                            .background(SpaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
                            .border(1.dp, SpaPrimary.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                            .clickable { onClose() }
                            .padding(horizontal = 18.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Default.Close, contentDescription = null, tint = SpaTextPrimary)
                        Spacer(modifier = Modifier.width(10.dp))
                        Text("Tutup", color = SpaTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        } else {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
                Box(
                    modifier = Modifier
                        .width(10.dp)
                        .height(64.dp)
                        .background(SpaPrimary, RoundedCornerShape(4.dp))
                )
                Spacer(modifier = Modifier.width(28.dp))

                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "Laporan Stock",
                        color = SpaTextPrimary,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        title,
                        color = SpaTextSecondary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                Row(
                    modifier = Modifier
                        .background(SpaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
                        .border(1.dp, SpaPrimary.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                        .clickable { onClose() }
                        .padding(horizontal = 18.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.Close, contentDescription = null, tint = SpaTextPrimary)
                    Spacer(modifier = Modifier.width(10.dp))
                    Text("Tutup", color = SpaTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/**
 * The defaults only apply where no provider is in effect. StockReportScreenDisplay provides 16.sp
 * for every one of these, so the on-screen table uses 16.sp throughout.
 */
private val LocalStockReportTableFontSize = compositionLocalOf { 8.sp }
private val LocalStockReportGroupTitleFontSize = compositionLocalOf { 13.sp }
private val LocalStockReportGroupNameFontSize = compositionLocalOf { 11.sp }
private val LocalStockReportFooterFontSize = compositionLocalOf { 8.sp }
private val LocalStockReportFooterLabelFontSize = compositionLocalOf { 11.sp }
private val LocalStockReportGrandValueFontSize = compositionLocalOf { 9.sp }
/**
 * Every column lookup in the composable table goes through this local. Whatever function is
 * provided here decides how the header, the rows and the totals share the width.
 */
private val LocalStockReportColumnWeight = compositionLocalOf<(String) -> Float> { ::stockDisplayWeightFor }

/**
 * Hosts the report table in a white card that scrolls in both directions. It sets the font sizes
 * and column weights through composition locals for everything drawn inside.
 */
@Composable
private fun StockReportScreenDisplay(
    data: LaporanStockData,
    modifier: Modifier = Modifier
) {
    val horizontalScrollState = rememberScrollState()
    val verticalScrollState = rememberScrollState()

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 26.dp, vertical = 4.dp)
            .background(Color.White, RoundedCornerShape(6.dp))
            .border(1.dp, Color(0xFFD9E1E7), RoundedCornerShape(6.dp))
    ) {
        // The table never gets narrower than 1100.dp; wider screens stretch it.
        val reportWidth = maxOf(maxWidth - 20.dp, 1100.dp)

        // Both scroll modifiers sit on one box, so the table can be panned sideways and up and
        // down. The padding comes after them, so it scrolls with the content.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .horizontalScroll(horizontalScrollState)
                .verticalScroll(verticalScrollState)
                .padding(10.dp)
        ) {
            CompositionLocalProvider(
                LocalStockReportTableFontSize provides 16.sp,
                LocalStockReportGroupTitleFontSize provides 16.sp,
                LocalStockReportGroupNameFontSize provides 16.sp,
                LocalStockReportFooterFontSize provides 16.sp,
                LocalStockReportFooterLabelFontSize provides 16.sp,
                LocalStockReportGrandValueFontSize provides 16.sp,
                LocalStockReportColumnWeight provides remember { ::stockDisplayWeightFor }
            ) {
                // horizontalScroll gives its content an unbounded width. This fixed width gives
                // fillMaxWidth and the row weights a finite total to divide.
                Column(modifier = Modifier.width(reportWidth)) {
                    StockReportBody(data)
                }
            }
        }
    }
}

/**
 * The weights add up to 9.45. At a 1100.dp table, for example, Keterangan gets 2.95 / 9.45 ≈ 31%
 * of the width, about 343.dp, and each Qty column about 93.dp. Unknown names get 1f.
 */
private fun stockDisplayWeightFor(column: String): Float = when (column) {
    "No" -> 0.55f
    "Keterangan" -> 2.95f
    "Tanggal" -> 1.15f
    "No. Reff" -> 1.35f
    "Qty Masuk", "Qty Keluar", "Qty Sisa" -> 0.80f
    "Source" -> 1.05f
    else -> 1f
}

/**
 * Same numbers as stockDisplayWeightFor, so the PDF columns keep the proportions of the screen
 * table. Changing one function without the other makes the two layouts differ.
 */
private fun stockPrintWeightFor(column: String): Float = when (column) {
    "No" -> 0.55f
    "Keterangan" -> 2.95f
    "Tanggal" -> 1.15f
    "No. Reff" -> 1.35f
    "Qty Masuk", "Qty Keluar", "Qty Sisa" -> 0.80f
    "Source" -> 1.05f
    else -> 1f
}

@Composable
private fun StockReportBody(data: LaporanStockData) {
    // When there are no groups, or every group has zero rows, only the notice is shown, with no
    // grand total. Once any group has rows, every group is drawn, including empty ones.
    val groupsWithRows = data.groups.any { it.rows.isNotEmpty() }
    if (!groupsWithRows) {
        Text(
            "Tidak ada data pada periode yang dipilih.",
            color = Color(0xFF6F7F8B),
            fontSize = 12.sp,
            modifier = Modifier.padding(vertical = 30.dp),
        )
        return
    }
    data.groups.forEach { g ->
        StockGroupTitle(g.group_name)
        // startNumber is 1 for every group, so the No column restarts at 1 in each group.
        StockTable(g, 1)
        StockGrandTotal(g.subtotal, "Subtotal ${g.group_name}")
        Spacer(Modifier.height(12.dp))
    }
    // The default label "Grandtotal" is used here, while each group's subtotal above carries its
    // group name.
    StockGrandTotal(data.grandtotal)
}

@Composable
private fun StockGroupTitle(name: String) {
    val groupFontSize = LocalStockReportGroupTitleFontSize.current
    Text(
        name,
        color = spaPrimary,
        fontSize = groupFontSize,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF2F6F8), RoundedCornerShape(6.dp))
            .padding(horizontal = 9.dp, vertical = 7.dp),
    )
}

// Stock report table: a header row of column titles and one row per stock entry,
// with the column widths and font size taken from composition locals.
@Composable
private fun StockTable(group: LaporanStockGroup, startNumber: Int) {
    // The header repeats each column title with its weight. "No" and the Qty titles are
    // right-aligned to sit over their numbers, and the others are centred. Every cell stays on one
    // line and ends in an ellipsis when too long.
    Column(modifier = Modifier.fillMaxWidth().border(1.dp, Color(0xFFDCE4EA))) {
        Row(modifier = Modifier.fillMaxWidth().background(Color(0xFF203543)).padding(vertical = 4.dp)) {
            stockColumns.forEach { c ->
                Text(c, modifier = Modifier.weight(LocalStockReportColumnWeight.current(c)).padding(horizontal = 3.dp), color = Color.White, fontSize = LocalStockReportTableFontSize.current, fontWeight = FontWeight.Bold, textAlign = if (c == "No" || c.startsWith("Qty")) TextAlign.Right else TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false)
            }
        }
        // Every second row, the odd idx values, gets the light tint. The number shown is
        // startNumber + idx, so the first row shows startNumber.
        group.rows.forEachIndexed { idx, row ->
            Row(modifier = Modifier.fillMaxWidth().background(if (idx % 2 == 1) Color(0xFFF7F9FA) else Color.White).padding(vertical = 4.dp)) {
                Text("${startNumber + idx}", modifier = Modifier.weight(LocalStockReportColumnWeight.current("No")).padding(horizontal = 3.dp), color = Color(0xFF263640), fontSize = LocalStockReportTableFontSize.current, textAlign = TextAlign.Right, maxLines = 1)
                StockCell(dateDisplay(row.tanggal), "Tanggal")
                StockCell(row.source, "Source")
                // A null or blank reference shows "-", and so does a blank description on the next
                // line.
                StockCell((row.no_reff ?: "").ifBlank { "-" }, "No. Reff")
                StockCell((row.keterangan ?: "").ifBlank { "-" }, "Keterangan")
                StockCell(num(row.qty_masuk), "Qty Masuk")
                StockCell(num(row.qty_keluar), "Qty Keluar")
                StockCell(num(row.qty_sisa), "Qty Sisa")
            }
        }
    }
}

/**
 * A RowScope extension, so the cell can take a column weight. Qty columns are right-aligned and
 * the others centred, which matches the header.
 */
@Composable
private fun RowScope.StockCell(
    value: String,
    column: String
) {
    Text(
        text = value,
        modifier = Modifier
            .weight(LocalStockReportColumnWeight.current(column))
            .padding(horizontal = 3.dp),
        color = Color(0xFF263640),
        fontSize = LocalStockReportTableFontSize.current,
        textAlign = if (column.startsWith("Qty")) TextAlign.Right else TextAlign.Center,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        softWrap = false
    )
}

/**
 * Footer row under the table. The label spans the first five columns and the three totals sit
 * under the Qty columns.
 */
@Composable
private fun StockGrandTotal(totals: LaporanStockTotals, label: String = "Grandtotal") {
    Spacer(Modifier.height(4.dp))

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color(0xFF152B39),
                shape = RoundedCornerShape(6.dp)
            )
            .padding(vertical = 6.dp)
    ) {
        // The label spans the first five columns
        val labelWeight = stockColumns.take(5).sumOf {
            // With the display weights this is 0.55 + 1.15 + 1.05 + 1.35 + 2.95 = 7.05. Adding the
            // three 0.80 Qty weights gives the table's 9.45, so each total lines up under its
            // column.
            LocalStockReportColumnWeight.current(it).toDouble()
        }.toFloat()

        Text(
            text = label,
            modifier = Modifier
                .weight(labelWeight)
                .padding(horizontal = 3.dp),
            color = Color.White,
            fontSize = LocalStockReportFooterLabelFontSize.current,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        Text(
            text = num(totals.qty_masuk),
            modifier = Modifier
                .weight(LocalStockReportColumnWeight.current("Qty Masuk"))
                .padding(horizontal = 3.dp),
            color = Color.White,
            fontSize = LocalStockReportFooterFontSize.current,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Right
        )

        Text(
            text = num(totals.qty_keluar),
            modifier = Modifier
                .weight(LocalStockReportColumnWeight.current("Qty Keluar"))
                .padding(horizontal = 3.dp),
            color = Color.White,
            fontSize = LocalStockReportFooterFontSize.current,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Right
        )

        Text(
            text = num(totals.qty_sisa),
            modifier = Modifier
                .weight(LocalStockReportColumnWeight.current("Qty Sisa"))
                .padding(horizontal = 3.dp),
            color = Color.White,
            fontSize = LocalStockReportFooterFontSize.current,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Right
        )
    }
}

/** Builds `Laporan Stock#{ddMMyyyy-HHmmss}` from the current time. */
private fun stockPdfDocumentName(data: LaporanStockData): String {
    // The name depends only on the moment of printing. It becomes the print job name and the
    // PrintDocumentInfo name.
    val now = LocalDateTime.now()
    return "Laporan Stock#" + now.format(DateTimeFormatter.ofPattern("ddMMyyyy-HHmmss"))
}


/**
 * Builds a new anti-aliased Paint each call. textSize only matters for drawText, so calls that
 * fill rectangles pass 1f.
 */
private fun stockPaint(textSize: Float, color: Int, bold: Boolean = false): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    this.textSize = textSize
    this.color = color
    typeface = if (bold) android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
}

/**
 * The x of a column's left edge: the share of weight before the column, times the width. With
 * width 500 and a total of 9.45, column 1 (Tanggal) starts 500 × 0.55 / 9.45 ≈ 29.1 after left.
 */
private fun stockColumnX(left: Float, width: Float, weights: List<Float>, totalWeight: Float, index: Int): Float {
    return left + (width * (weights.take(index).sum() / totalWeight))
}

/**
 * A column's share of the width. With width 500, Keterangan gets 500 × 2.95 / 9.45 ≈ 156.1.
 */
private fun stockColumnW(width: Float, weights: List<Float>, totalWeight: Float, index: Int): Float {
    return width * (weights[index] / totalWeight)
}

private fun drawStockCell(
    canvas: Canvas,
    left: Float,
    width: Float,
    weights: List<Float>,
    totalWeight: Float,
    text: String,
    index: Int,
    y: Float,
    paint: Paint,
    alignRight: Boolean
) {
    // Cells whose index falls outside the eight columns are skipped without drawing.
    if (index !in stockColumns.indices) return
    // Only the first 100 characters are measured and drawn.
    val value = text.take(100)
    val left = stockColumnX(left, width, weights, totalWeight, index)
    val w = stockColumnW(width, weights, totalWeight, index)
    // Right-aligned text ends 4f before the column's right edge. Centred text is offset by half
    // the leftover width, which turns negative when the text is wider than the column.
    val x = if (alignRight) left + w - 4f - paint.measureText(value) else left + ((w - paint.measureText(value)) / 2f)
    canvas.drawText(value, x, y, paint)
}

/**
 * Turns the report into the flat sequence the printer paginates. Each group gives GROUP, TABLE,
 * one DATA per row, SUBTOTAL and GAP, and one GRAND ends the list. Two groups with 3 and 0 rows
 * give 7 + 4 + 1 = 12 blocks. Unlike the screen, empty groups still produce blocks here.
 */
private fun buildStockPdfBlocks(data: LaporanStockData): List<StockPdfBlock> {
    val blocks = mutableListOf<StockPdfBlock>()
    data.groups.forEach { group ->
        blocks.add(StockPdfBlock(kind = "GROUP", label = group.group_name))
        // The header block carries the column titles as its cells, so the drawing code can treat
        // it like a row.
        blocks.add(StockPdfBlock(kind = "TABLE", cells = stockColumns))
        group.rows.forEachIndexed { index, row ->
            blocks.add(StockPdfBlock(
                kind = "DATA",
                cells = listOf(
                    "${index + 1}",
                    dateDisplay(row.tanggal),
                    row.source,
                    row.no_reff?.takeIf { it.isNotBlank() } ?: "-",
                    row.keterangan?.takeIf { it.isNotBlank() } ?: "-",
                    num(row.qty_masuk),
                    num(row.qty_keluar),
                    num(row.qty_sisa)
                )
            ))
        }
        // The label goes first, then the three quantities. drawStockPdfPageSummary places the
        // quantities in columns 5, 6 and 7.
        blocks.add(StockPdfBlock(
            kind = "SUBTOTAL",
            cells = listOf("Subtotal ${group.group_name}", num(group.subtotal.qty_masuk), num(group.subtotal.qty_keluar), num(group.subtotal.qty_sisa))
        ))
        blocks.add(StockPdfBlock(kind = "GAP"))
    }
    blocks.add(StockPdfBlock(
        kind = "GRAND",
        cells = listOf("Grandtotal", num(data.grandtotal.qty_masuk), num(data.grandtotal.qty_keluar), num(data.grandtotal.qty_sisa))
    ))
    return blocks
}

/**
 * These heights must equal how far drawStockPdfPage advances y for each kind: 24 for GROUP, 20 for
 * TABLE and DATA, 22 for SUBTOTAL, 24 for GRAND, 10 for GAP. onLayout's page count and onWrite's
 * actual pages both rest on them.
 */
private fun stockPdfLineHeight(kind: String): Float = when (kind) {
    "GROUP" -> 24f
    "TABLE" -> 20f
    "DATA" -> 20f
    "SUBTOTAL" -> 22f
    "GRAND" -> 24f
    else -> 10f
}

/**
 * Greedy packing: a block that would overflow starts a new page, unless the current page is still
 * empty. For contentHeight 100 and blocks of 24, 20, 20, 20, 20, the first four fill 84 and the
 * fifth starts page 2, giving 2 pages.
 */
private fun estimateStockReportPageCount(data: LaporanStockData, contentHeight: Float): Int {
    val blocks = buildStockPdfBlocks(data)
    var pageCount = 1
    var currentHeight = 0f
    blocks.forEach { block ->
        val h = stockPdfLineHeight(block.kind)
        // Checking currentHeight > 0 makes sure a block taller than a whole page still goes on the
        // current empty page instead of adding empty pages.
        if (currentHeight > 0f && currentHeight + h > contentHeight) {
            pageCount += 1
            currentHeight = 0f
        }
        currentHeight += h
    }
    return pageCount.coerceAtLeast(1)
}

/**
 * Starts a system print job for the report on A4 with no minimum margins. It returns null when no
 * PrintManager is available, and otherwise the PrintJob from PrintManager.print.
 */
internal fun launchStockSystemPrint(
    context: Context,
    data: LaporanStockData,
    selectedMonth: String,
    companyName: String
): PrintJob? {
    val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return null
    val documentName = stockPdfDocumentName(data)
    val initialAttributes = PrintAttributes.Builder()
        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
        .build()

    return printManager.print(
        documentName,
        object : PrintDocumentAdapter() {
            // State shared by the two callbacks. onLayout records the attributes it laid out with,
            // and onWrite draws with them. The framework lays out before it writes.
            private var currentAttributes: PrintAttributes? = null
            private var pageCount: Int = 1

            override fun onLayout(
                oldAttributes: PrintAttributes?,
                newAttributes: PrintAttributes?,
                cancellationSignal: CancellationSignal?,
                callback: LayoutResultCallback?,
                extras: Bundle?
            ) {
                if (cancellationSignal?.isCanceled == true) {
                    callback?.onLayoutCancelled()
                    return
                }
                // Takes the new attributes first, then the old ones, then the A4 defaults, so a
                // layout always has attributes to work with.
                val attrs = newAttributes ?: oldAttributes ?: initialAttributes
                currentAttributes = attrs
                // This document is only opened to read pageContentRect for the chosen paper and
                // margins, and is closed right after.
                val pdf = PrintedPdfDocument(context, attrs)
                // The content height is reduced by what onWrite keeps free: the 22 top inset and
                // the 68 page header above the blocks, and the 18 left below them.
                pageCount = estimateStockReportPageCount(data, pdf.pageContentRect.height() - 108f)
                pdf.close()
                // Reports the estimated page count. The true flag says the layout changed, so the
                // framework asks for a new write after every layout.
                callback?.onLayoutFinished(
                    PrintDocumentInfo.Builder(documentName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(pageCount)
                        .build(),
                    true
                )
            }

            override fun onWrite(
                pageRanges: Array<out PageRange>?,
                destination: android.os.ParcelFileDescriptor?,
                cancellationSignal: CancellationSignal?,
                callback: WriteResultCallback?
            ) {
                // Nothing can be written without a destination file descriptor, so the write is
                // reported as failed.
                if (destination == null) {
                    callback?.onWriteFailed("Destination printer tidak tersedia")
                    return
                }
                if (cancellationSignal?.isCanceled == true) {
                    callback?.onWriteCancelled()
                    return
                }
                // Uses the attributes from the latest onLayout, so the pages match the page count
                // reported there.
                val attrs = currentAttributes ?: initialAttributes
                val pdf = PrintedPdfDocument(context, attrs)
                try {
                    // Rebuilds the same blocks that onLayout counted from the same data, so the
                    // drawn pages follow the same sequence.
                    val blocks = buildStockPdfBlocks(data)
                    var index = 0
                    val contentRect = pdf.pageContentRect
                    // maxY sits 18 above the content bottom. This is the same 18 that onLayout
                    // takes off when it estimates pages.
                    val reserveSummaryHeight = 18f
                    var pageNumber = 1
                    // Each pass draws one page from index onward. drawStockPdfPage reports the
                    // first block it could not fit, and the loop ends once every block has been
                    // drawn.
                    while (index < blocks.size) {
                        if (cancellationSignal?.isCanceled == true) {
                            callback?.onWriteCancelled()
                            return
                        }
                        val page = pdf.startPage(pageNumber)
                        drawStockPdfPage(
                            page.canvas,
                            contentRect,
                            data,
                            selectedMonth,
                            companyName,
                            blocks,
                            index,
                            contentRect.bottom - reserveSummaryHeight
                        ) { nextIndex ->
                            index = nextIndex
                        }
                        pdf.finishPage(page)
                        pageNumber += 1
                    }
                    if (blocks.isEmpty()) {
                        val page = pdf.startPage(1)
                        drawStockPdfPage(page.canvas, contentRect, data, selectedMonth, companyName, blocks, 0, contentRect.bottom - reserveSummaryHeight) {}
                        pdf.finishPage(page)
                    }
                    // The whole document is written no matter which pageRanges were asked for, and
                    // ALL_PAGES is reported.
                    FileOutputStream(destination.fileDescriptor).use { output -> pdf.writeTo(output) }
                    callback?.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
                } catch (e: Exception) {
                    callback?.onWriteFailed(e.message ?: e.javaClass.simpleName)
                } finally {
                    pdf.close()
                }
            }
        },
        initialAttributes
    )
}

// Draws blocks from startIndex until the page is full, then reports the index of the first block not drawn.
private fun drawStockPdfPage(
    canvas: Canvas,
    contentRect: Rect,
    data: LaporanStockData,
    selectedMonth: String,
    companyName: String,
    blocks: List<StockPdfBlock>,
    startIndex: Int,
    maxY: Float,
    onConsumed: (Int) -> Unit
) {
    // All drawing sits 22 inside the left and right of the content rect. Width is kept at least 1
    // so column maths never gets a zero or negative width.
    val margin = contentRect.left + 22f
    val rightMargin = contentRect.right - 22f
    val width = (rightMargin - margin).coerceAtLeast(1f)
    // Starts 22 below the top. Together with the 68 header advance below, this makes up the space
    // onLayout subtracts.
    var y = contentRect.top + 22f

    val ink = android.graphics.Color.rgb(21, 37, 53)
    val muted = android.graphics.Color.rgb(72, 96, 112)
    val templateDarkSurface = android.graphics.Color.rgb(32, 53, 67)
    val templateAccent = android.graphics.Color.rgb(47, 198, 145)
    val templateLine = android.graphics.Color.rgb(220, 228, 234)
    val templateRowBg = android.graphics.Color.rgb(247, 249, 250)
    val templateSummaryBg = android.graphics.Color.rgb(21, 43, 57)
    val templateSummaryLine = android.graphics.Color.rgb(240, 245, 247)
    val templateTitle = stockPaint(16f, ink, true)
    val templateSubtitle = stockPaint(9f, muted, true)
    val headerPaint = stockPaint(8f, ink, true)
    val bodyPaint = stockPaint(6.5f, ink)
    val whitePaint = stockPaint(6.5f, android.graphics.Color.WHITE, true)
    val groupPaint = stockPaint(8f, android.graphics.Color.rgb(47, 174, 130), true)
    val onSurfacePaint = stockPaint(6.5f, android.graphics.Color.rgb(52, 74, 88), true)
    val summaryPaint = stockPaint(8f, android.graphics.Color.WHITE, true)

    // This page header is repeated on every page: an accent bar, the title at +22, the period at
    // +39 and a rule at +55. y then moves 68 down, the same 68 counted in onLayout.
    canvas.drawRect(margin, y + 8f, margin + 6f, y + 48f, stockPaint(1f, templateAccent))
    canvas.drawText("Laporan Stock", margin + 14f, y + 22f, templateTitle)
    canvas.drawText("Periode ${monthText(selectedMonth)}", margin + 14f, y + 39f, headerPaint)
    canvas.drawLine(margin + 14f, y + 55f, rightMargin, y + 55f, stockPaint(0.7f, templateLine))
    y += 68f

    // The print weights in stockColumns order, so weights[i] belongs to column i in every cell
    // call.
    val weights = stockColumns.map { stockPrintWeightFor(it) }
    // The sum is 9.45 with the current weights. The floor of 1 keeps the divisor above zero if the
    // weights are ever changed.
    val totalWeight = weights.sum().coerceAtLeast(1f)

    // A block fits when its bottom would land at or above maxY.
    fun ensureSpace(needed: Float): Boolean {
        if (y + needed <= maxY) return true
        return false
    }

    var index = startIndex
    while (index < blocks.size) {
        val block = blocks[index]
        val blockHeight = stockPdfLineHeight(block.kind)
        // GAP never ends a page. Any other block that does not fit stops the loop without
        // advancing index, so it starts the next page. For example, with maxY 800 and y at 790, a
        // DATA row needing 20 moves to the next page.
        if (block.kind != "GAP" && !ensureSpace(blockHeight)) break
        when (block.kind) {
            "GROUP" -> {
                // Group band: a light rounded strip 24 high with the group name at baseline +15,
                // matching the 24 in stockPdfLineHeight.
                canvas.drawRoundRect(margin, y, rightMargin, y + 24f, 4f, 4f, stockPaint(1f, android.graphics.Color.rgb(242, 246, 248)))
                canvas.drawText(block.label, margin + 8f, y + 15f, groupPaint)
                y += 24f
            }
            "TABLE" -> {
                // The header is drawn only where its block falls, once per group. A group that
                // continues on the next page carries on there without a repeated header.
                canvas.drawRect(margin, y, rightMargin, y + 20f, stockPaint(1f, templateDarkSurface))
                stockColumns.forEachIndexed { i, label ->
                    drawStockCell(
                        canvas,
                        margin,
                        width,
                        weights,
                        totalWeight,
                        label,
                        i,
                        y + 13f,
                        whitePaint,
                        alignRight = i == 0 || label.startsWith("Qty")
                    )
                }
                y += 20f
            }
            "DATA" -> {
                // Stripes follow the row number within its group, as on screen.
                val at = Ref.FloatRef().apply { element = y }
                // y goes in and out through a FloatRef so the row function can advance it. A first
                // cell that is not a number counts as row 1, index 0, and is drawn white.
                canvas.drawStockPdfPageDataRow(margin, at, rightMargin, templateRowBg, templateLine, bodyPaint, width, weights, totalWeight, block.cells, (block.cells.firstOrNull()?.toIntOrNull() ?: 1) - 1)
                y = at.element
            }
            "SUBTOTAL" -> {
                val at = Ref.FloatRef().apply { element = y }
                // With isGrandTotal false the row uses the light summary fill and onSurfacePaint
                // text, and is 22 high.
                canvas.drawStockPdfPageSummary(margin, at, rightMargin, templateSummaryBg, templateSummaryLine, summaryPaint, onSurfacePaint, width, weights, totalWeight, block.cells.firstOrNull().orEmpty(), block.cells.drop(1), false)
                y = at.element
            }
            "GRAND" -> {
                val at = Ref.FloatRef().apply { element = y }
                // With isGrandTotal true the row uses the dark fill and the white summaryPaint
                // text, and is 24 high.
                canvas.drawStockPdfPageSummary(margin, at, rightMargin, templateSummaryBg, templateSummaryLine, summaryPaint, onSurfacePaint, width, weights, totalWeight, block.cells.firstOrNull().orEmpty(), block.cells.drop(1), true)
                y = at.element
            }
            "GAP" -> y += 10f
        }
        index += 1
    }
    // The index passed back equals blocks.size once every block has been drawn, which ends
    // onWrite's page loop.
    onConsumed(index)
}


/**
 * Draws one data row 20 high. Text sits at baseline +13, with a 0.5 grid line along its bottom
 * edge. y is then advanced by 20, the height stockPdfLineHeight gives DATA.
 */
private fun android.graphics.Canvas.drawStockPdfPageDataRow(
    left: Float,
    y: Ref.FloatRef,
    right: Float,
    zebraAlt: Int,
    grid: Int,
    cellTextPaint: android.graphics.Paint,
    tableWidth: Float,
    columnWeights: List<Float>,
    totalWeight: Float,
    values: List<String>,
    rowIndex: Int
) {
    // Odd rows get the alternate fill, even rows stay white
    drawRect(
        left, y.element, right, y.element + 20f,
        drawStockPdfPagePaint(1f, if (rowIndex % 2 == 1) zebraAlt else android.graphics.Color.WHITE)
    )
    // Cell i goes to column i. Column 0 and the Qty columns are right-aligned, and the rest are
    // centred.
    values.forEachIndexed { index, value ->
        drawStockPdfPageCell(
            x = left,
            totalWidth = tableWidth,
            weights = columnWeights,
            totalWeight = totalWeight,
            text = value,
            columnIndex = index,
            textY = y.element + 13f,
            paint = cellTextPaint,
            alignRight = index == 0 || stockColumns[index].startsWith("Qty")
        )
    }
    drawLine(left, y.element + 20f, right, y.element + 20f, drawStockPdfPagePaint(0.5f, grid))
    y.element += 20f
}

/**
 * Draws a subtotal or grand total row. Its height, 22 or 24, must match stockPdfLineHeight. The
 * label is centred over the first five columns and the metrics are right-aligned in the Qty
 * columns.
 */
private fun android.graphics.Canvas.drawStockPdfPageSummary(
    left: Float,
    y: Ref.FloatRef,
    right: Float,
    grandTotalFill: Int,
    summaryFill: Int,
    summaryTextPaint: android.graphics.Paint,
    cellTextPaint: android.graphics.Paint,
    tableWidth: Float,
    columnWeights: List<Float>,
    totalWeight: Float,
    label: String,
    metrics: List<String>,
    isGrandTotal: Boolean
) {
    // The baseline below follows this height: +14 for a subtotal and +16 for the grand total.
    val h = if (isGrandTotal) 24f else 22f
    drawRect(
        left, y.element, right, y.element + h,
        drawStockPdfPagePaint(1f, if (isGrandTotal) grandTotalFill else summaryFill)
    )
    val paint = if (isGrandTotal) summaryTextPaint else cellTextPaint
    // The label is centered across the first five columns
    val labelWidth = columnWeights.take(5).sum() / totalWeight * tableWidth
    drawText(label, left + (labelWidth - paint.measureText(label)) / 2f, y.element + if (isGrandTotal) 16f else 14f, paint)
    // Metric 0 goes to column 5 (Qty Masuk), 1 to column 6 and 2 to column 7. A missing metric
    // draws as an empty string.
    listOf(5, 6, 7).forEachIndexed { metricIndex, columnIndex ->
        val v = metrics.getOrNull(metricIndex).orEmpty()
        drawStockPdfPageCell(
            x = left,
            totalWidth = tableWidth,
            weights = columnWeights,
            totalWeight = totalWeight,
            text = v,
            columnIndex = columnIndex,
            textY = y.element + if (isGrandTotal) 16f else 14f,
            paint = paint,
            alignRight = true
        )
    }
    y.element += h
}

/**
 * Canvas-receiver form of drawStockCell with named arguments. It passes everything through
 * unchanged.
 */
private fun android.graphics.Canvas.drawStockPdfPageCell(
    x: Float, totalWidth: Float, weights: List<Float>, totalWeight: Float, text: String, columnIndex: Int, textY: Float,
    paint: android.graphics.Paint, alignRight: Boolean
) = drawStockCell(this, x, totalWidth, weights, totalWeight, text, columnIndex, textY, paint, alignRight)

/**
 * Shorthand for a non-bold stockPaint. The row and summary fills use it with size 1f.
 */
private fun drawStockPdfPagePaint(textSize: Float, color: Int): android.graphics.Paint = stockPaint(textSize, color)

/**
 * The same fit test as ensureSpace inside drawStockPdfPage, reading y from a FloatRef. The bottom
 * equal to pageBottom still counts as fitting.
 */
private fun stockPdfEnsureSpace(
    y: Ref.FloatRef,
    pageBottom: Float,
    required: Float
): Boolean = y.element + required <= pageBottom

/**
 * One printable unit. kind is "GROUP", "TABLE", "DATA", "SUBTOTAL", "GAP" or "GRAND". GROUP uses
 * label, the other kinds with content use cells, and stockPdfLineHeight turns kind into the
 * vertical space it takes.
 */
private data class StockPdfBlock(
    val kind: String,
    val label: String = "",
    val cells: List<String> = emptyList()
)

/**
 * A lambda that forwards to stockDisplayWeightFor with the given column name.
 */
private val StockReportScreenDisplayWeightFunction = { namaKolom: String -> stockDisplayWeightFor(namaKolom) }

/**
 * Also forwards to stockDisplayWeightFor, so it returns the same weights as the value above.
 */
private val LocalStockReportColumnWeightFunction = { nama: String -> stockDisplayWeightFor(nama) }

/** A click without the ripple, for the report's back arrow. */
private fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    // composed lets remember give each use of the modifier its own interaction source. indication
    // = null turns off the ripple while keeping the click.
    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)
}
