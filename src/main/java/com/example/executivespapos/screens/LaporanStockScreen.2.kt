package com.example.executivespapos.screens

import android.app.DatePickerDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.product.ProductRecord
import java.util.Calendar
import kotlinx.coroutines.launch

@Composable
fun LaporanStockScreen(
    accessToken: String,
    companyName: String,
    onDashboardClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    val today = remember { Calendar.getInstance() }
    var selectedMonth by rememberSaveable { mutableStateOf(today) }
    var isAllProducts by rememberSaveable { mutableStateOf(true) }
    var selectedProductId by rememberSaveable { mutableStateOf<Long?>(null) }
    var selectedProductName by rememberSaveable { mutableStateOf("") }
    var products by remember { mutableStateOf<List<ProductRecord>>(emptyList()) }
    var productMenuExpanded by remember { mutableStateOf(false) }
    var pdfPath by remember { mutableStateOf<String?>(null) }
    var isLoading by remember { mutableStateOf(false) }
    var errorMsg by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the product list loads once when the screen enters composition. A later
    // change of accessToken does not reload it.
    LaunchedEffect(Unit) {
        try {
            val res = ApiClient.productApi.getProducts("Bearer $accessToken")
            if (res.isSuccessful && res.body()?.success == true) {
                // Only products with status "AKTIF" (any case) whose inventory flag is "1", "true"
                // or "yes" (any case) are listed, sorted by name. A failed response or a thrown
                // error leaves the list empty, so the product menu has no entries.
                products = res.body()?.data
                    ?.filter { it.status.equals("AKTIF", true) && (it.inventory == "1" || it.inventory.equals("true", true) || it.inventory.equals("yes", true)) }
                    ?.sortedBy { it.nama_product } ?: emptyList()
            }
        } catch (_: Throwable) {}
    }

    // While a generated file path is set, the viewer dialog replaces the whole form, and the early
    // return below skips drawing the form. Dismissing or pressing back clears the path and brings
    // the form back.
    if (pdfPath != null) {
        Dialog(onDismissRequest = { pdfPath = null }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            // pdfPath is non-null inside this branch. The period label is rebuilt from
            // selectedMonth, which cannot change while the dialog covers the form.
            StockPdfViewerScreen(pdfFilePath = pdfPath!!, companyName = companyName, periode = monthText(selectedMonth), onBack = { pdfPath = null })
        }
        return
    }

    Column(Modifier.fillMaxSize()) {
        BoxWithConstraints(Modifier.fillMaxWidth().padding(horizontal = 26.dp)) {
            TopNav("LAPORAN STOCK", baseWidth = maxWidth, onDashboardClick = onDashboardClick)
        }
        Spacer(Modifier.height(4.dp))
        Box(Modifier.fillMaxWidth().height(2.dp).background(com.example.executivespapos.ui.theme.SpaBorder))
        Spacer(Modifier.height(16.dp))

        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 26.dp, vertical = 4.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("Bulan", color = com.example.executivespapos.ui.theme.SpaTextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            Row(Modifier.fillMaxWidth().background(com.example.executivespapos.ui.theme.SpaSurface, RoundedCornerShape(12.dp)).border(1.dp, com.example.executivespapos.ui.theme.SpaBorder, RoundedCornerShape(12.dp)).clickable {
                // Only year and month are kept. The picked day is dropped and the stored date is
                // set to day 1, and the picker always opens on day 1.
                DatePickerDialog(
                    context,
                    { _, year, month, _ -> selectedMonth = Calendar.getInstance().apply { set(year, month, 1) } },
                    selectedMonth.get(Calendar.YEAR),
                    selectedMonth.get(Calendar.MONTH),
                    1
                ).show()
            }.padding(horizontal = 14.dp, vertical = 13.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.CalendarMonth, null, tint = com.example.executivespapos.ui.theme.SpaPrimary)
                Spacer(Modifier.width(10.dp)); Text(monthText(selectedMonth), color = com.example.executivespapos.ui.theme.SpaTextPrimary, fontSize = 16.sp); Spacer(Modifier.weight(1f)); Text("⌄", color = com.example.executivespapos.ui.theme.SpaTextSecondary, fontSize = 20.sp)
            }
            Spacer(Modifier.height(14.dp))

            Text("Product", color = com.example.executivespapos.ui.theme.SpaTextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Choosing all products clears the earlier selection, so a product id from before
                // is not sent with the "semua" request.
                RadioChoice("Semua Product", isAllProducts) { isAllProducts = true; selectedProductId = null; selectedProductName = "" }
                Spacer(Modifier.width(24.dp))
                RadioChoice("Per Product", !isAllProducts) { isAllProducts = false }
            }
            Spacer(Modifier.height(8.dp))

            Box {
                // The field can only be tapped in per-product mode. In all-products mode it is
                // drawn at 45% alpha to look disabled.
                Row(Modifier.fillMaxWidth().background(if (isAllProducts) com.example.executivespapos.ui.theme.SpaSurface.copy(alpha = 0.45f) else com.example.executivespapos.ui.theme.SpaSurface, RoundedCornerShape(12.dp)).border(1.dp, com.example.executivespapos.ui.theme.SpaBorder, RoundedCornerShape(12.dp)).clickable(enabled = !isAllProducts) { productMenuExpanded = !productMenuExpanded }.padding(horizontal = 14.dp, vertical = 13.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(if (selectedProductName.isBlank()) "Pilih Nama Product" else selectedProductName, modifier = Modifier.weight(1f), color = if (isAllProducts) com.example.executivespapos.ui.theme.SpaTextSecondary else com.example.executivespapos.ui.theme.SpaTextPrimary, fontSize = 16.sp)
                    Text(if (productMenuExpanded) "⌃" else "⌄", color = com.example.executivespapos.ui.theme.SpaTextSecondary, fontSize = 20.sp)
                }
                // Product list drawn below the field, overlaying the content under it
                if (productMenuExpanded && !isAllProducts) {
                    Column(Modifier.fillMaxWidth().padding(top = 58.dp).background(com.example.executivespapos.ui.theme.SpaSurfaceElevated, RoundedCornerShape(12.dp)).border(1.dp, com.example.executivespapos.ui.theme.SpaBorder, RoundedCornerShape(12.dp))) {
                        products.forEach { item ->
                            Text(item.nama_product, modifier = Modifier.fillMaxWidth().clickable { selectedProductId = item.id_product; selectedProductName = item.nama_product; productMenuExpanded = false }.padding(horizontal = 16.dp, vertical = 13.dp), color = if (selectedProductId == item.id_product) com.example.executivespapos.ui.theme.SpaPrimary else com.example.executivespapos.ui.theme.SpaTextPrimary, fontSize = 15.sp, fontWeight = if (selectedProductId == item.id_product) FontWeight.Bold else FontWeight.Normal)
                        }
                    }
                }
            }

            if (errorMsg != null) {
                Spacer(Modifier.height(12.dp))
                Text(errorMsg!!, modifier = Modifier.fillMaxWidth().background(Color(0x22E57373), RoundedCornerShape(10.dp)).padding(12.dp), color = Color(0xFFFF9A9A), fontSize = 14.sp)
            }

            Spacer(Modifier.height(14.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                Row(Modifier.background(com.example.executivespapos.ui.theme.SpaPrimary, RoundedCornerShape(12.dp)).clickable(enabled = !isLoading) {
                    // This repeats the enabled check because a second tap can land before
                    // recomposition disables the button. Without it, two requests could run at
                    // once.
                    if (isLoading) return@clickable
                    // Clearing pdfPath here means a previous report cannot reopen while the new
                    // one is loading.
                    isLoading = true; errorMsg = null; pdfPath = null
                    scope.launch {
                        try {
                            val periode = monthText(selectedMonth)
                            // The "nama_product" key carries the selected product id as text, not
                            // its name, or "semua" for all products. In per-product mode with
                            // nothing picked, the value is null.
                            val query = mapOf(
                                "nama_product" to if (!isAllProducts) selectedProductId?.toString() else "semua",
                                "periode" to periode
                            )
                            val res = ApiClient.reportApi.getLaporanStock(query, "Bearer $accessToken")
                            if (!res.isSuccessful) {
                                errorMsg = "Request gagal: ${res.code()}"
                            } else {
                                // A missing body becomes an empty list, so the generator still
                                // runs and gets no rows.
                                val data = res.body()?.data ?: emptyList()
                                val result = StockReportPdfGenerator.generate(periode = periode, stockData = data)
                                // A non-null result opens the viewer through pdfPath. A null
                                // result only shows the message.
                                if (result != null) pdfPath = result.filePath else errorMsg = "Gagal generate PDF"
                            }
                        } catch (e: Throwable) { errorMsg = "Error: ${e.message}" }
                        // This runs after both success and failure, so the button always becomes
                        // usable again once the request ends.
                        isLoading = false
                    }
                }.padding(horizontal = 20.dp, vertical = 13.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Search, null, tint = Color.White)
                    Spacer(Modifier.width(9.dp)); Text(if (isLoading) "Memuat..." else "Tampilkan", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(12.dp))
                // Cetak sends the same request as Tampilkan but calls the generate overload that
                // takes company name and context. It never sets pdfPath, so no viewer opens. Only
                // a null result is reported.
                Row(Modifier.background(com.example.executivespapos.ui.theme.SpaPrimary, RoundedCornerShape(12.dp)).clickable(enabled = !isLoading) {
                    if (isLoading) return@clickable
                    isLoading = true; errorMsg = null
                    scope.launch {
                        try {
                            val periode = monthText(selectedMonth)
                            val query = mapOf(
                                "nama_product" to if (!isAllProducts) selectedProductId?.toString() else "semua",
                                "periode" to periode
                            )
                            val res = ApiClient.reportApi.getLaporanStock(query, "Bearer $accessToken")
                            if (!res.isSuccessful) {
                                errorMsg = "Request gagal: ${res.code()}"
                            } else {
                                val data = res.body()?.data ?: emptyList()
                                val result = StockReportPdfGenerator.generate(companyName = companyName, periode = periode, stockData = data, context = context)
                                if (result == null) errorMsg = "Gagal generate PDF"
                            }
                        } catch (e: Throwable) { errorMsg = "Error: ${e.message}" }
                        isLoading = false
                    }
                }.padding(horizontal = 20.dp, vertical = 13.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Print, null, tint = Color.White)
                    Spacer(Modifier.width(9.dp)); Text("Cetak", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
