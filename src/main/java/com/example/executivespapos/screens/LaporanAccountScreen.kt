package com.example.executivespapos.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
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
import com.example.executivespapos.network.accounttransaksi.AccountTransaksiRecord
import com.example.executivespapos.ui.theme.spaBorder
import com.example.executivespapos.ui.theme.spaTextSecondary
import kotlinx.coroutines.launch

@Composable
fun LaporanAccountScreen(
    accessToken: String,
    companyName: String,
    onDashboardClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val defaultDates = remember { monthStartAndEnd() }
    // The filter values use rememberSaveable, so they survive recreation; the month defaults only
    // apply on first composition. The accounts, loading flag and error use plain remember and
    // start fresh, and the effect refetches the accounts.
    val tanggalAwal = rememberSaveable { mutableStateOf(defaultDates.first) }
    val tanggalAkhir = rememberSaveable { mutableStateOf(defaultDates.second) }
    val mode = rememberSaveable { mutableStateOf("ALL") }
    val status = rememberSaveable { mutableStateOf("AKTIF") }
    var accounts by remember { mutableStateOf<List<AccountTransaksiRecord>>(emptyList()) }
    val selectedAccountId = rememberSaveable { mutableStateOf<Long?>(null) }
    var accountSearchExpanded by remember { mutableStateOf(false) }
    val pdfPath = remember { mutableStateOf<String?>(null) }
    val loadingSearch = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    // Reloads the accounts and keeps the selected account pointing at an existing one.
    LaunchedEffect(status.value) {
        // A thrown network error becomes null here instead of failing the effect. The account list
        // then falls back to empty, the same as for an unsuccessful response.
        val response = runCatching {
            ApiClient.accountTransaksiApi.getAccounts("Bearer $accessToken")
        }.getOrNull()
        accounts = if (response != null && response.isSuccessful &&
            response.body()?.success == true
        ) response.body()?.data.orEmpty() else emptyList()

        // The selection is repaired only in "ACCOUNT" mode. In "ALL" mode a stale id is left alone
        // because it is not sent. An empty list sets the selection to null, which disables both
        // buttons.
        if (
            mode.value == "ACCOUNT" &&
            accounts.none { it.id_account == selectedAccountId.value }
        ) {
            selectedAccountId.value = accounts.firstOrNull()?.id_account
        }
    }

    // While a PDF path is set, the dialog replaces the whole screen and the early return skips the
    // form. Dismissing it clears the path and brings the form back. The path uses plain remember,
    // so an open preview is not restored after the activity is recreated.
    pdfPath.value?.let { path ->
        Dialog(
            onDismissRequest = { pdfPath.value = null },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) { PdfPreviewDialog(path) }
        return
    }

    Column(modifier = Modifier.fillMaxSize()) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 26.dp)
        ) { HeaderLaporanAccount(onDashboardClick) }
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
                AccountDateField(
                    "Tanggal Mulai",
                    tanggalAwal.value,
                    Modifier.weight(1f)
                ) { showDatePicker(context, tanggalAwal) }
                AccountDateField(
                    "Tanggal Akhir",
                    tanggalAkhir.value,
                    Modifier.weight(1f)
                ) { showDatePicker(context, tanggalAkhir) }
            }
            Text("Account", color = spaTextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(18.dp), verticalAlignment = Alignment.CenterVertically) {
                AccountRadio("Semua Account", mode.value == "ALL") { mode.value = "ALL" }
                AccountRadio("Per Account", mode.value == "ACCOUNT") {
                    mode.value = "ACCOUNT"
                    // An existing choice is kept when switching back from "ALL". The first account
                    // is picked only if nothing was chosen yet, and stays null if the list is
                    // empty.
                    if (selectedAccountId.value == null) {
                        selectedAccountId.value = accounts.firstOrNull()?.id_account
                    }
                }
            }
            if (mode.value == "ACCOUNT") {
                // The placeholder label shows whenever the id has no match in the current list,
                // including while that list is empty.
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
            Text("Status", color = spaTextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(18.dp), verticalAlignment = Alignment.CenterVertically) {
                AccountRadio("Aktif", status.value == "AKTIF") { status.value = "AKTIF" }
                AccountRadio("Non Aktif", status.value == "NONAKTIF") { status.value = "NONAKTIF" }
            }
            // A null or blank error shows nothing.
            if (!error.value.isNullOrBlank()) Text(error.value.orEmpty(), color = Color(0xFFC0392B), fontSize = 14.sp)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                ReportButton(
                    if (loadingSearch.value) "Memuat..." else "Tampilkan",
                    Icons.Default.Search,
                    false,
                    !loadingSearch.value && (mode.value == "ALL" || selectedAccountId.value != null)
                ) {
                    scope.launch {
                        // Both buttons share this flag, so a request from either one disables both
                        // until it finishes.
                        loadingSearch.value = true
                        try {
                            ApiClient.accountTransaksiApi.downloadAccountTransaksiPdf(
                                "Bearer $accessToken", tanggalAwal.value, tanggalAkhir.value,
                                if (mode.value == "ALL") "ALL" else selectedAccountId.value.toString(),
                                status.value == "NONAKTIF", true
                            )
                            // The error is cleared only after a successful request, so an earlier
                            // failure stays visible until then.
                            error.value = null
                        } catch (e: Exception) {
                            // The fallback text is shown when the exception carries no message.
                            error.value = e.message ?: "Laporan account gagal"
                        } finally {
                            // The flag is reset in finally so the buttons re-enable even when the
                            // request throws.
                            loadingSearch.value = false
                        }
                    }
                }
                Spacer(modifier = Modifier.width(10.dp))
                ReportButton(
                    if (loadingSearch.value) "Memuat..." else "Cetak",
                    Icons.Default.Print,
                    true,
                    !loadingSearch.value && (mode.value == "ALL" || selectedAccountId.value != null)
                ) {
                    scope.launch {
                        loadingSearch.value = true
                        try {
                            downloadAccountTransaksiPdf(
                                context, accessToken, tanggalAwal.value, tanggalAkhir.value,
                                if (mode.value == "ALL") "ALL" else selectedAccountId.value.toString(),
                                status.value == "NONAKTIF"
                            )
                            error.value = null
                        } catch (e: Exception) {
                            error.value = e.message ?: "Cetak laporan account gagal"
                        } finally {
                            loadingSearch.value = false
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
