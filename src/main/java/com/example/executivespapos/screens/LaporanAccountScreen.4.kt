package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.accounttransaksi.AccountTransaksiRecord
import com.example.executivespapos.ui.components.HomeIcon
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaTextPrimary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Top-level value, so it is formatted once when the file is first loaded and keeps that day for
 * the rest of the process.
 */
private val todayDisplayDate = SimpleDateFormat("dd-MMM-yyyy", Locale("id", "ID")).format(Date())

@Composable
fun LaporanAccountScreen(
    namaKasir: String,
    namaToko: String,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Start and end both begin at the same day, so the first range covers a single day.
    var startDate by remember { mutableStateOf(todayDisplayDate) }
    var endDate by remember { mutableStateOf(todayDisplayDate) }
    var typeFilter by remember { mutableStateOf("ALL") }
    var statusFilter by remember { mutableStateOf("AKTIF") }
    var transactions by remember { mutableStateOf<List<AccountTransaksiRecord>>(emptyList()) }
    var isLoading by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf("") }
    var selectedAccountId by remember { mutableStateOf<Long?>(null) }

    var accountMenuExpanded by remember { mutableStateOf(false) }

    val onPickStartDate: () -> Unit = {
        pickDate(context, startDate) { startDate = it }
    }

    val onPickEndDate: () -> Unit = {
        pickDate(context, endDate) { endDate = it }
    }

    val onSelectAllTypes: () -> Unit = {
        typeFilter = "ALL"
    }

    val onSelectAccountType: () -> Unit = {
        typeFilter = "ACCOUNT"
        // Default to the first account when none has been chosen yet.
        if (selectedAccountId == null) {
            // With no records loaded yet this stays null.
            selectedAccountId = transactions.firstOrNull()?.id_account
        }
    }

    val openAccountMenu: () -> Unit = {
        accountMenuExpanded = true
    }

    val closeAccountMenu: () -> Unit = {
        accountMenuExpanded = false
    }

    // One item per record, so an account that appears in several records is listed that many
    // times. Picking an item also closes the menu.
    val accountMenuContent: @Composable ColumnScope.() -> Unit = {
        transactions.forEach { record ->
            DropdownMenuItem(
                text = { Text(record.nama_account) },
                onClick = {
                    selectedAccountId = record.id_account
                    accountMenuExpanded = false
                }
            )
        }
    }

    val onSelectActive: () -> Unit = {
        statusFilter = "AKTIF"
    }

    val onSelectInactive: () -> Unit = {
        statusFilter = "NONAKTIF"
    }

    val onLoadReport: () -> Unit = {
        if (startDate > endDate) {
            errorMessage = "Tanggal mulai tidak boleh lebih besar dari tanggal akhir."
        } else {
            // The launch is tied to this composition and is cancelled when the screen leaves it.
            coroutineScope.launch { loadReport() }
        }
    }

    val onExportReport: () -> Unit = {
        if (startDate > endDate) {
            errorMessage = "Tanggal mulai tidak boleh lebih besar dari tanggal akhir."
        } else {
            // The export uses the same range check as loading.
            coroutineScope.launch { exportReport(context) }
        }
    }
}

@Composable
private fun DashboardButton(onClick: () -> Unit) {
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
