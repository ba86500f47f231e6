/*
 * Lists transaction accounts in a table and lets the user add accounts, rename them and toggle
 * their active status through two dialogs. All state lives in remembered MutableState values owned
 * by the screen composable. That composable passes these states to loadAccounts, saveAccount and
 * confirmAccountStatus, each of which launches a coroutine in the screen's scope, holds loading
 * while its request runs, and writes either the updated list or an error message. The list loads
 * on entry and on Refresh. Saving and status changes merge the server's record into the local list
 * instead of reloading. The shared loading flag disables Refresh, Tambah and the dialog buttons,
 * and message appears on the screen or inside whichever dialog is open.
 */
package com.example.executivespapos.screens

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.accounttransaksi.AccountTransaksiCreateRequest
import com.example.executivespapos.network.accounttransaksi.AccountTransaksiRecord
import com.example.executivespapos.network.accounttransaksi.AccountTransaksiStatusRequest
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.withSingleNetworkRetry
import com.example.executivespapos.ui.components.SpaActionButton
import com.example.executivespapos.ui.components.SpaSubmenuHeader
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaError
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaSurfaceElevated
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds the prebuilt composable pieces used below as button icons, button texts, a text field
 * label and a dialog title.
 */
private val labels = `ComposableSingletons$AccountTransaksiScreenKt`

/** A table cell of fixed width, for the account list's name, source and status columns. */
@Composable
internal fun TableCellFixed(text: String, width: Dp, align: TextAlign = TextAlign.Start, color: Color = spaTextPrimary, header: Boolean = false) {
    // Text wraps to at most two lines and then ends in an ellipsis; header cells are bold and one
    // size larger. The 6 dp end padding sits inside the given width, so the text gets the width
    // minus 6 dp.
    Text(text = text, modifier = Modifier.width(width).padding(end = 6.dp), color = color, fontWeight = if (header) FontWeight.Bold else FontWeight.Medium, fontSize = if (header) 17.sp else 16.sp, maxLines = 2, overflow = TextOverflow.Ellipsis, textAlign = align)
}

/**
 * The first load runs once each time this screen enters the composition. After that the list
 * changes through Refresh or through the merges done by save and status changes.
 */
@Composable
fun AccountTransaksiScreen(accessToken: String, onDashboardClick: () -> Unit) {
    val scope = rememberCoroutineScope()
    val accounts = remember { mutableStateOf(emptyList<AccountTransaksiRecord>()) }
    val loading = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    // Null means the dialog creates a new account; a record means the dialog renames that record.
    val editing = remember { mutableStateOf<AccountTransaksiRecord?>(null) }
    val showDialog = remember { mutableStateOf(false) }
    // Non-null while the status confirmation is open. The row content receives this state, and it
    // is cleared on success or on dismissal.
    val pendingStatus = remember { mutableStateOf<AccountTransaksiRecord?>(null) }
    val tableScrollState = rememberScrollState()
    // Portrait narrows the name and source columns and stacks the action buttons vertically.
    val portrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

    LaunchedEffect(Unit) { loadAccounts(scope, accessToken, loading, message, accounts) }

    Column(Modifier.fillMaxSize().background(SpaBackground)) {
        SpaSubmenuHeader("ACCOUNT", onDashboardClick)
        Column(Modifier.fillMaxWidth().weight(1f).padding(horizontal = 24.dp).background(SpaSurface, RoundedCornerShape(18.dp)).padding(26.dp)) {
            Text("Daftar Account", color = spaTextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            Text("${accounts.value.size} Account tampil.", color = SpaTextSecondary, fontSize = 18.sp)
            // While a dialog is open the dialog shows the message itself.
            if (!showDialog.value && pendingStatus.value == null) message.value?.let { Text(it, color = SpaError, fontSize = 16.sp) }
            Spacer(Modifier.height(16.dp))
            BoxWithConstraints(Modifier.fillMaxWidth().weight(1f)) {
                // Below 640 dp the table keeps a fixed width and scrolls sideways, header and rows
                // together through tableScrollState.
                val compactWidth = maxWidth < 640.dp
                val tableWidth = 700.dp
                // At 640 dp or more, the table takes the available width minus 28 dp, which is the
                // header row's 14 dp horizontal padding on each side. Example: maxWidth 900 dp
                // gives 872 dp, while maxWidth 600 dp is compact and uses 700 dp.
                val screenWidth = maxWidth - 28.dp
                Column(Modifier.fillMaxSize()) {
                    Row(Modifier.fillMaxWidth().background(SpaSurfaceElevated, RoundedCornerShape(12.dp)).horizontalScroll(tableScrollState).padding(horizontal = 14.dp, vertical = 12.dp)) {
                        Row(Modifier.width(if (compactWidth) tableWidth else screenWidth)) {
                            TableCell("No", 0.5f, true)
                            // Fixed column widths for name, source and status are 230, 90 and 90
                            // dp in portrait, and 325, 100 and 90 dp in landscape.
                            TableCellFixed("Nama Account", if (portrait) 230.dp else 325.dp, header = true)
                            TableCellFixed("Source", if (portrait) 90.dp else 100.dp, TextAlign.Center, header = true)
                            TableCellFixed("Status", 90.dp, TextAlign.Center, header = true)
                            TableCell("Aksi", 4.5f, true)
                        }
                    }
                    val list = accounts.value
                    when {
                        // The spinner replaces only an empty list; a refresh with rows already
                        // shown keeps them visible.
                        loading.value && list.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = spaPrimary) }
                        list.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("Belum ada data Account.", color = SpaTextSecondary, fontSize = 18.sp) }
                        else -> LazyColumn(Modifier.fillMaxSize()) {
                            // The row content gets the same states the dialogs read, so a row
                            // action can open the edit dialog or the status confirmation.
                            val row = AccountTransaksiItemContent(list, tableScrollState, compactWidth, tableWidth, screenWidth, portrait, editing, showDialog, pendingStatus)
                            // Rows are keyed by id_account so they keep their identity when a save
                            // re-sorts the list; ids must be unique, since LazyColumn rejects
                            // duplicate keys.
                            items(list.size, key = { list[it].id_account }) { row(this, it) }
                        }
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            // The trailing Unit makes refresh a () -> Unit instead of a lambda that returns the
            // Job.
            val refresh = { loadAccounts(scope, accessToken, loading, message, accounts); Unit }
            // Clearing editing before opening the dialog makes it a create dialog with an empty
            // name.
            val add = { editing.value = null; message.value = null; showDialog.value = true }
            if (portrait) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    SpaActionButton("Refresh", refresh, enabled = !loading.value, leadingIcon = labels.`lambda$-434185647`)
                    SpaActionButton("Tambah", add, enabled = !loading.value, leadingIcon = labels.`lambda$1395041096`)
                }
            } else {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
                    SpaActionButton("Refresh", refresh, enabled = !loading.value, leadingIcon = labels.`lambda$491443866`)
                    SpaActionButton("Tambah", add, enabled = !loading.value, leadingIcon = labels.`lambda$1557033297`)
                }
            }
        }
        Spacer(Modifier.height(24.dp))
    }

    if (showDialog.value) {
        // The typed name is remembered per edited record, so opening the dialog for another
        // record, or for a new one, starts from that record's name.
        var name by remember(editing.value) { mutableStateOf(editing.value?.nama_account.orEmpty()) }
        // Dismissal is ignored while a request runs, so the dialog stays open until the save
        // finishes.
        val close = { if (!loading.value) { showDialog.value = false; editing.value = null; message.value = null } }
        AlertDialog(
            onDismissRequest = close,
            confirmButton = { TextButton(onClick = { saveAccount(scope, accessToken, loading, message, accounts, editing, showDialog, name) }, enabled = !loading.value, content = labels.`lambda$329481444`) },
            dismissButton = { TextButton(onClick = close, enabled = !loading.value, content = labels.`lambda$-490900941`) },
            title = { Text(if (editing.value == null) "Tambah Account" else "Edit Account", color = spaTextPrimary, fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(value = name, onValueChange = { name = it }, label = labels.`lambda$333536207`, singleLine = true, enabled = !loading.value)
                    // Errors from saveAccount, including the blank-name check, appear here while
                    // the dialog is open.
                    message.value?.let { Text(it, color = SpaError) }
                }
            },
            containerColor = SpaSurface
        )
    }

    // The account is the snapshot a row put in pendingStatus, so the toggle is computed from the
    // status it had when the confirmation opened.
    pendingStatus.value?.let { account ->
        val close = { if (!loading.value) { pendingStatus.value = null; message.value = null } }
        AlertDialog(
            onDismissRequest = close,
            confirmButton = { TextButton(onClick = { confirmAccountStatus(scope, accessToken, loading, message, accounts, pendingStatus, account) }, enabled = !loading.value, content = labels.`lambda$-2144526781`) },
            dismissButton = { TextButton(onClick = close, enabled = !loading.value, content = labels.`lambda$1429521093`) },
            title = labels.`lambda$695954058`,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // An account whose status is AKTIF in any letter case is offered deactivation;
                    // any other status is offered activation.
                    val action = if (account.status.equals("AKTIF", true)) "menonaktifkan" else "mengaktifkan"
                    Text("Yakin $action account ${account.nama_account}?")
                    message.value?.let { Text(it, color = SpaError) }
                }
            },
            containerColor = SpaSurface
        )
    }
}

// Loads the accounts, ordered by source and then by name.
private fun loadAccounts(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    accounts: MutableState<List<AccountTransaksiRecord>>,
): Job = scope.launch {
    // Setting loading before the request disables the buttons and shows the spinner when the list
    // is empty.
    loading.value = true
    message.value = null
    try {
        // Only this load goes through withSingleNetworkRetry; save and status requests are sent
        // once.
        val response = withSingleNetworkRetry { ApiClient.accountTransaksiApi.getAccounts("Bearer $accessToken") }
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            // A null data list becomes empty, which shows the empty-list text.
            accounts.value = body.data.orEmpty().sortedWith(LoadAccountsNameComparator(LoadAccountsSourceComparator()))
        } else {
            // On failure the previous list stays on screen next to the message.
            message.value = friendlyHttpError("mengambil data Account", response.code(), body?.message)
        }
    } catch (e: Exception) {
        message.value = friendlyExceptionError("mengambil data Account", e)
    } finally {
        loading.value = false
    }
}

// Creates a new account (source ACCOUNT) or renames the one being edited; the dialog closes on success.
private fun saveAccount(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    accounts: MutableState<List<AccountTransaksiRecord>>,
    editing: MutableState<AccountTransaksiRecord?>,
    showDialog: MutableState<Boolean>,
    name: String,
): Job = scope.launch {
    // The blank check runs before loading is set, so it yields a message without a request. The
    // name is trimmed only when sent. Example: "  Kas  " is sent as "Kas", while "   " is
    // rejected.
    if (name.isBlank()) {
        message.value = "Nama Account wajib diisi."
        return@launch
    }
    // Read once, so the request targets the record that was open when the confirm button was
    // pressed.
    val record = editing.value
    loading.value = true
    message.value = null
    try {
        // A new account always gets source ACCOUNT; an edit sends the record's existing source
        // with the new name.
        val request = AccountTransaksiCreateRequest(name.trim(), record?.source ?: "ACCOUNT")
        val response = if (record == null) {
            ApiClient.accountTransaksiApi.createAccount("Bearer $accessToken", request)
        } else {
            ApiClient.accountTransaksiApi.updateAccount("Bearer $accessToken", record.id_account, request)
        }
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            // The saved record replaces any entry with the same id, or is appended, and the list
            // is sorted again. If the body has no data, the list stays as it was but the dialog
            // still closes.
            body.data?.let { saved ->
                accounts.value = (accounts.value.filter { it.id_account != saved.id_account } + saved)
                    .sortedWith(SaveAccountNameComparator(SaveAccountSourceComparator()))
            }
            showDialog.value = false
            editing.value = null
        } else {
            // On failure the dialog stays open with the message and the typed name.
            message.value = friendlyHttpError("menyimpan Account", response.code(), body?.message)
        }
    } catch (e: Exception) {
        message.value = friendlyExceptionError("menyimpan Account", e)
    } finally {
        loading.value = false
    }
}

// Sends the toggled status (AKTIF <-> NONAKTIF); the confirmation closes only on success.
private fun confirmAccountStatus(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    accounts: MutableState<List<AccountTransaksiRecord>>,
    pendingStatus: MutableState<AccountTransaksiRecord?>,
    account: AccountTransaksiRecord,
): Job = scope.launch {
    // Example: status "aktif" becomes "NONAKTIF", and "NONAKTIF" or any other value becomes
    // "AKTIF".
    val newStatus = if (account.status.equals("AKTIF", true)) "NONAKTIF" else "AKTIF"
    loading.value = true
    message.value = null
    try {
        val response = ApiClient.accountTransaksiApi.updateStatus("Bearer $accessToken", account.id_account, AccountTransaksiStatusRequest(newStatus))
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            // Only the matching row changes. It takes the server's record when one is returned,
            // otherwise a copy of the old row with the new status.
            accounts.value = accounts.value.map { if (it.id_account == account.id_account) body.data ?: it.copy(status = newStatus) else it }
            pendingStatus.value = null
        } else {
            message.value = friendlyHttpError("mengubah status Account", response.code(), body?.message)
        }
    } catch (e: Exception) {
        message.value = friendlyExceptionError("mengubah status Account", e)
    } finally {
        // Cleared in finally, so the dialog buttons enable again after errors and exceptions too.
        loading.value = false
    }
}
