package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.stockopname.StockOpnameSaveItem
import com.example.executivespapos.network.stockopname.StockOpnameSaveRequest
import com.example.executivespapos.ui.components.SpaActionButton
import com.example.executivespapos.ui.components.SpaSubmenuHeader
import com.example.executivespapos.ui.theme.SpaError
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaTextSecondary
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Stock count: each inventory product with its system stock; the user enters the physical count
 * and a note, and "Simpan" records them. Its capture-less composable lambdas are the ones of the
 * hand-written `ComposableSingletons$StockOpnameScreenKt`, so every lambda written here captures.
 */
@Composable
fun StockOpnameScreen(accessToken: String, onDashboardClick: () -> Unit) {
    val scope = rememberCoroutineScope()
    val rows = remember { mutableStateOf<List<StockOpnameRow>>(emptyList()) }
    val loading = remember { mutableStateOf(false) }
    val saving = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val info = remember { mutableStateOf<String?>(null) }
    val singletons = `ComposableSingletons$StockOpnameScreenKt`

    LaunchedEffect(accessToken) { loadStockOpname(scope, accessToken, rows, loading, error) }

    Column(Modifier.fillMaxSize()) {
        SpaSubmenuHeader("STOCK OPNAME", onDashboardClick)
        Row(Modifier.fillMaxWidth().padding(horizontal = 24.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Tanggal: ${LocalDate.now()}", color = SpaTextSecondary)
            Spacer(Modifier.weight(1f))
            SpaActionButton(if (saving.value) "Menyimpan..." else "Simpan", onClick = {
                saveStockOpname(scope, accessToken, rows, loading, saving, error, info)
            }, enabled = !saving.value && !loading.value)
        }
        error.value?.let { Text(it, Modifier.padding(horizontal = 24.dp, vertical = 6.dp), color = SpaError) }
        Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 10.dp).background(SpaSurface, RoundedCornerShape(14.dp)).padding(10.dp)) {
            Row(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                TableCell("Product", 2f, header = true)
                TableCell("Stock Sistem", 1f, header = true, textAlign = TextAlign.End)
                TableCell("Stock Fisik", 1.6f, header = true, textAlign = TextAlign.Center)
                TableCell("Selisih", 0.8f, header = true, textAlign = TextAlign.End)
                TableCell("Keterangan", 2.2f, header = true)
            }
            if (rows.value.isEmpty() && !loading.value) Text("Belum ada product inventory.", color = SpaTextSecondary)
            LazyColumn(Modifier.fillMaxWidth()) {
                items(rows.value.size) { index ->
                    val row = rows.value[index]
                    val update = { changed: StockOpnameRow -> rows.value = rows.value.toMutableList().also { it[index] = changed } }
                    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                        TableCell(row.product.nama_product, 2f)
                        TableCell(formatStockQty(row.product.qty_sisa), 1f, textAlign = TextAlign.End)
                        Row(Modifier.weight(1.6f), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                            IconButton(onClick = { update(row.copy(stockFisik = (row.stockFisik - 1).coerceAtLeast(0.0))) }, content = singletons.`lambda$_290580921`)
                            OutlinedTextField(
                                formatStockQty(row.stockFisik),
                                { text -> update(row.copy(stockFisik = text.replace(',', '.').toDoubleOrNull()?.coerceAtLeast(0.0) ?: 0.0)) },
                                Modifier.width(90.dp), singleLine = true
                            )
                            IconButton(onClick = { update(row.copy(stockFisik = row.stockFisik + 1)) }, content = singletons.`lambda$_1065330320`)
                        }
                        TableCell(formatStockQty(row.stockFisik - row.product.qty_sisa), 0.8f, textAlign = TextAlign.End)
                        Row(Modifier.weight(2.2f), verticalAlignment = Alignment.CenterVertically) {
                            OutlinedTextField(row.keterangan, { text -> update(row.copy(keterangan = text)) }, Modifier.weight(1f), singleLine = true)
                            // Copies this row's note to every row.
                            IconButton(onClick = { rows.value = rows.value.map { it.copy(keterangan = row.keterangan) } }, content = singletons.`lambda$820286000`)
                        }
                    }
                }
            }
        }
    }

    info.value?.let { text ->
        AlertDialog(
            onDismissRequest = { info.value = null },
            title = singletons.`lambda$904955953`,
            text = { Text(text) },
            confirmButton = { TextButton(onClick = { info.value = null }, content = singletons.`lambda$_696585942`) }
        )
    }
}

/** A quantity without a needless ".0": 5.0 gives "5", 2.5 gives "2.5". */
private fun formatStockQty(value: Double): String =
    if (value == Math.rint(value)) value.toLong().toString() else value.toString()

/** GET api/stock-opname; each product starts with its physical count equal to the system stock. */
private fun loadStockOpname(
    scope: CoroutineScope,
    accessToken: String,
    rows: MutableState<List<StockOpnameRow>>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    scope.launch {
        loading.value = true
        try {
            val response = ApiClient.stockOpnameApi.getStockOpname("Bearer $accessToken")
            val body = response.body()
            if (response.isSuccessful && body != null && body.success) {
                rows.value = body.data.orEmpty().map { StockOpnameRow(it, it.qty_sisa, "") }
            } else {
                error.value = friendlyHttpError("Memuat stock opname", response.code(), body?.message)
            }
        } catch (e: Exception) {
            error.value = friendlyExceptionError("memuat stock opname", e)
        } finally {
            loading.value = false
        }
    }
}

/** POST api/stock-opname with every row; the server's reference is shown, then the list reloads. */
private fun saveStockOpname(
    scope: CoroutineScope,
    accessToken: String,
    rows: MutableState<List<StockOpnameRow>>,
    loading: MutableState<Boolean>,
    saving: MutableState<Boolean>,
    error: MutableState<String?>,
    info: MutableState<String?>,
) {
    if (rows.value.isEmpty()) {
        error.value = "Tidak ada product untuk disimpan."
        return
    }
    scope.launch {
        saving.value = true
        error.value = null
        try {
            val request = StockOpnameSaveRequest(
                LocalDate.now().toString(),
                rows.value.map { StockOpnameSaveItem(it.product.id_product, it.product.qty_sisa, it.stockFisik, it.keterangan.trim().ifBlank { null }) }
            )
            val response = ApiClient.stockOpnameApi.saveStockOpname("Bearer $accessToken", request)
            val body = response.body()
            if (response.isSuccessful && body != null && body.success) {
                info.value = (body.message ?: "Stock opname berhasil disimpan.") + body.noreff?.let { "\nNo. Reff: $it" }.orEmpty()
                loadStockOpname(scope, accessToken, rows, loading, error)
            } else {
                error.value = detailedHttpError("Menyimpan stock opname", response.code(), body?.message, response.errorBody()?.string())
            }
        } catch (e: Exception) {
            error.value = friendlyExceptionError("menyimpan stock opname", e)
        } finally {
            saving.value = false
        }
    }
}
