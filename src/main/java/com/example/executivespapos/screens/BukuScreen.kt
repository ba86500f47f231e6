/*
 * Lists the books (Buku) and lets the user add one, edit one in a form dialog or switch its
 * status. BukuScreen owns the state holders. loadBooks fills the account list first and then the
 * book list, and saveBook and updateBookStatus patch the book list locally instead of reloading
 * it. All three share one loading flag and one message text. The flag disables the buttons and
 * dialog while any request runs, and an empty message means nothing is shown. BukuFormDialog reads
 * editing to choose between create and edit mode and receives the loaded accounts as its choices.
 */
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.accounttransaksi.AccountTransaksiRecord
import com.example.executivespapos.network.buku.BukuCreateRequest
import com.example.executivespapos.network.buku.BukuRecord
import com.example.executivespapos.network.buku.BukuStatusRequest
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
import java.time.LocalDate

/**
 * Supplies refreshIcon, plusIcon, simpan and batal, which are passed below as button icons and
 * button contents.
 */
private val bukuLambdas = `ComposableSingletons$BukuScreenKt`

/**
 * Builds the screen: a header, a table card with a count line, and Refresh and Tambah buttons,
 * plus the form dialog when it is open.
 */
@Composable
fun BukuScreen(accessToken: String, onDashboardClick: () -> Unit) {
    // Every load and save is launched in this scope.
    val scope = rememberCoroutineScope()
    // Filled by loadBooks and then patched in place by saveBook and updateBookStatus.
    val books = remember { mutableStateOf(emptyList<BukuRecord>()) }
    // The accounts loaded before the books; the form offers them as choices.
    val accounts = remember { mutableStateOf(emptyList<AccountTransaksiRecord>()) }
    // Shared by load, save and status change; while true, the buttons and form fields are
    // disabled.
    val loading = remember { mutableStateOf(false) }
    // An empty message means there is nothing to show.
    val message = remember { mutableStateOf("") }
    // Null means the form creates a new book; a record means the form edits that book.
    val editing = remember { mutableStateOf<BukuRecord?>(null) }
    val showDialog = remember { mutableStateOf(false) }

    // Keyed on Unit, so it loads once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { loadBooks(scope, accessToken, loading, message, books, accounts) }

    Column(Modifier.fillMaxSize().background(SpaBackground)) {
        SpaSubmenuHeader("BUKU", onDashboardClick)
        // weight(1f) lets the card take the height left under the header while still keeping room
        // for the bottom spacer.
        Column(Modifier.fillMaxWidth().weight(1f).padding(horizontal = 24.dp).background(SpaSurface, RoundedCornerShape(18.dp)).padding(26.dp)) {
            Text("Daftar Buku", color = spaTextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            Text("${books.value.size} Buku tampil.", color = SpaTextSecondary, fontSize = 18.sp)
            // While the dialog is open the message shows inside it instead, so it is never shown
            // twice.
            if (!showDialog.value && message.value.isNotEmpty()) Text(message.value, color = SpaError, fontSize = 16.sp)
            Spacer(Modifier.height(16.dp))
            // The table takes the height left in the card, so the action buttons below stay
            // visible.
            BoxWithConstraints(Modifier.fillMaxWidth().weight(1f)) {
                // For example, 600dp is compact and 800dp is not. The flag is only passed on to
                // BukuItemRowContent.
                val compactWidth = maxWidth < 640.dp
                Column(Modifier.fillMaxSize()) {
                    // The column weights from the BUKU_COL constants are meant to match the ones
                    // the row content uses, so headers sit over their columns.
                    Row(Modifier.fillMaxWidth().background(SpaSurfaceElevated, RoundedCornerShape(12.dp)).padding(horizontal = 14.dp, vertical = 12.dp)) {
                        TableCell("No", BUKU_COL_NO_WEIGHT, true)
                        TableCell("Kode", BUKU_COL_KODE_WEIGHT, true)
                        TableCell("Nama", BUKU_COL_NAMA_WEIGHT, true, textAlign = TextAlign.Center)
                        TableCell("Jenis", BUKU_COL_JENIS_WEIGHT, true, textAlign = TextAlign.Center)
                        Spacer(Modifier.weight(BUKU_COL_SPACER_WEIGHT))
                        TableCell("Aksi", BUKU_COL_AKSI_WEIGHT, true)
                    }
                    val list = books.value
                    when {
                        // The spinner shows only when nothing is listed yet; a reload over an
                        // existing list keeps the rows on screen.
                        loading.value && list.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = spaPrimary) }
                        list.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("Belum ada data Buku.", color = SpaTextSecondary, fontSize = 18.sp) }
                        else -> LazyColumn(Modifier.fillMaxSize()) {
                            // Built once per list with all the state the rows need to edit or
                            // change status; each item then calls it with its item scope and
                            // index.
                            val row = BukuItemRowContent(list, compactWidth, scope, accessToken, editing, showDialog, loading, message, books)
                            // Keyed by id_buku. LazyColumn needs distinct keys, so book ids must
                            // be unique.
                            items(list.size, BukuItemsIndexedKey({ _, book -> book.id_buku }, list), BukuItemsContentType(list)) { row(this, it) }
                        }
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
                // Disabled while any request runs, so a second load cannot start from this button
                // at the same time.
                SpaActionButton("Refresh", { loadBooks(scope, accessToken, loading, message, books, accounts) }, enabled = !loading.value, leadingIcon = bukuLambdas.refreshIcon)
                // Clears editing and the message first, so the dialog opens in create mode with no
                // old error.
                SpaActionButton("Tambah", { editing.value = null; message.value = ""; showDialog.value = true }, enabled = !loading.value, leadingIcon = bukuLambdas.plusIcon)
            }
        }
        Spacer(Modifier.height(24.dp))
    }

    // Gets a snapshot of the account list, which is read again on each recomposition.
    if (showDialog.value) BukuFormDialog(scope, accessToken, loading, message, books, accounts.value, editing, showDialog)
}

/**
 * The form's fields are remembered with the record as key, so setting a different book reloads
 * them from it.
 */
internal fun setEditingBook(editing: MutableState<BukuRecord?>, book: BukuRecord) {
    editing.value = book
}

/**
 * True makes BukuFormDialog appear on the next recomposition; false removes it.
 */
internal fun setShowDialog(showDialog: MutableState<Boolean>, value: Boolean) {
    showDialog.value = value
}

/**
 * Create or edit form for one book. Saving goes through saveBook, which checks the input and
 * closes the dialog only on success.
 */
@Composable
private fun BukuFormDialog(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String>,
    books: MutableState<List<BukuRecord>>,
    accounts: List<AccountTransaksiRecord>,
    editing: MutableState<BukuRecord?>,
    showDialog: MutableState<Boolean>,
) {
    // Read once per composition; it picks the title and decides what the fields start with.
    val record = editing.value
    // Active accounts are offered, plus the book's own account even when it is no longer active.
    val choices = accounts.filter { it.status.equals("AKTIF", true) || it.id_account == record?.id_account }
    // remember(record) resets all these fields whenever a different record, or null, is being
    // edited.
    var kode by remember(record) { mutableStateOf(record?.kode_buku.orEmpty()) }
    var nama by remember(record) { mutableStateOf(record?.nama_buku.orEmpty()) }
    var jenis by remember(record) { mutableStateOf(record?.jenis_buku.orEmpty()) }
    // A new book starts with the first choice. If there are no choices it stays null, and saveBook
    // then rejects the form with "Account wajib dipilih."
    var idAccount by remember(record) { mutableStateOf(record?.id_account ?: choices.firstOrNull()?.id_account) }
    // Whole units only: a saldo_awal of 1500.75 starts the field as "1500", and null starts it
    // empty.
    var saldo by remember(record) { mutableStateOf(record?.saldo_awal?.toLong()?.toString().orEmpty()) }
    // A book keeps no date, so an edit resends the date in the field, today unless changed.
    var tanggal by remember(record) { mutableStateOf(LocalDate.now().toString()) }
    // Has no remember key, so it is not reset when the record changes; picking an account or
    // dismissing the menu closes it.
    var pickAccount by remember { mutableStateOf(false) }
    // One flag covers both the fields and the buttons, so nothing can be edited while a request
    // runs.
    val enabled = !loading.value
    // Does nothing while a request runs. Otherwise it closes the dialog, leaves edit mode and
    // clears the message.
    val close = { if (enabled) { showDialog.value = false; editing.value = null; message.value = "" } }
    // The confirm button sends the current field values. An empty or non-numeric saldo becomes 0.0
    // before it reaches saveBook.
    AlertDialog(
        onDismissRequest = close,
        confirmButton = {
            TextButton(onClick = {
                saveBook(scope, accessToken, loading, message, books, editing, showDialog, kode, nama, jenis, idAccount, saldo.toDoubleOrNull() ?: 0.0, tanggal)
            }, enabled = enabled, content = bukuLambdas.simpan)
        },
        dismissButton = { TextButton(onClick = close, enabled = enabled, content = bukuLambdas.batal) },
        title = { Text(if (record == null) "Tambah Buku" else "Edit Buku", color = spaTextPrimary, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                BukuField("Kode Buku", kode, enabled) { kode = it }
                BukuField("Nama Buku", nama, enabled) { nama = it }
                BukuField("Jenis Buku", jenis, enabled) { jenis = it }
                Box {
                    // Shows the name of the chosen account, or nothing if idAccount matches no
                    // current choice.
                    BukuField("Account", choices.firstOrNull { it.id_account == idAccount }?.nama_account.orEmpty(), enabled, readOnly = true) {}
                    // The read-only field takes no taps itself; this box over it opens the list.
                    Box(Modifier.matchParentSize().clickable(enabled = enabled) { pickAccount = true })
                    // Lists only the filtered choices, so inactive accounts other than the book's
                    // own cannot be picked.
                    DropdownMenu(expanded = pickAccount, onDismissRequest = { pickAccount = false }) {
                        choices.forEach { account ->
                            DropdownMenuItem(text = { Text(account.nama_account) }, onClick = { idAccount = account.id_account; pickAccount = false })
                        }
                    }
                }
                // Digits only: typing "1.500" stores "1500", so the amount can never hold a sign
                // or a decimal point.
                BukuField("Saldo Awal", saldo, enabled) { saldo = it.filter(Char::isDigit) }
                // Free text with no check here; saveBook only trims it before sending.
                BukuField("Tanggal", tanggal, enabled) { tanggal = it }
                // Validation and server errors appear here while the dialog is open.
                if (message.value.isNotEmpty()) Text(message.value, color = SpaError)
            }
        },
        containerColor = SpaSurface
    )
}

/**
 * A full-width, single-line text field with a label, used for every field of the form.
 */
@Composable
private fun BukuField(label: String, value: String, enabled: Boolean, readOnly: Boolean = false, onValueChange: (String) -> Unit) {
    // When readOnly is true the text cannot be edited; the account box puts its own tap area over
    // the field.
    OutlinedTextField(value = value, onValueChange = onValueChange, label = { Text(label) }, singleLine = true, enabled = enabled, readOnly = readOnly, modifier = Modifier.fillMaxWidth())
}

// Loads the accounts a book can be given, then the books.
private fun loadBooks(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String>,
    books: MutableState<List<BukuRecord>>,
    accounts: MutableState<List<AccountTransaksiRecord>>,
): Job = scope.launch {
    // Set inside the coroutine, so it becomes true only once the job actually starts.
    loading.value = true
    // Clears the old message so a successful reload leaves no stale error.
    message.value = ""
    try {
        // Each request goes through withSingleNetworkRetry, using the same Bearer token header.
        val accountResponse = withSingleNetworkRetry { ApiClient.accountTransaksiApi.getAccounts("Bearer $accessToken") }
        val accountBody = accountResponse.body()
        // Success needs an HTTP 2xx and a body whose success is true; a null body fails the check.
        if (accountResponse.isSuccessful && accountBody?.success == true) {
            // Accounts are stored before the books are requested, so the form's choices are in
            // place once the books appear.
            accounts.value = accountBody.data.orEmpty().sortedWith(LoadAccountsNameComparator(LoadAccountsSourceComparator()))
        } else {
            message.value = friendlyHttpError("mengambil data Account", accountResponse.code(), accountBody?.message)
            // An account failure stops here, so the book list is not requested and stays as it
            // was.
            return@launch
        }
        val response = withSingleNetworkRetry { ApiClient.bukuApi.getBooks("Bearer $accessToken") }
        val body = response.body()
        // The same success rule as for accounts; a null data field becomes an empty list.
        if (response.isSuccessful && body?.success == true) {
            books.value = body.data.orEmpty()
        } else {
            message.value = friendlyHttpError("mengambil data Buku", response.code(), body?.message)
        }
    } catch (e: Exception) {
        // Both requests share this handler, so even an account-stage exception is reported as a
        // Buku fetch failure.
        message.value = friendlyExceptionError("mengambil data Buku", e)
    } finally {
        // Runs on every path, including the early return, so the loading flag is always cleared.
        loading.value = false
    }
}

// Creates a new book or updates the one being edited; the dialog closes on success.
private fun saveBook(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String>,
    books: MutableState<List<BukuRecord>>,
    editing: MutableState<BukuRecord?>,
    showDialog: MutableState<Boolean>,
    kode: String,
    nama: String,
    jenis: String,
    idAccount: Long?,
    saldoAwal: Double,
    tanggal: String,
): Job = scope.launch {
    // Checked before loading is set, so an invalid form never disables the screen. The message
    // shows in the still-open dialog.
    if (kode.isBlank() || nama.isBlank()) {
        message.value = "Kode dan Nama Buku wajib diisi."
        return@launch
    }
    if (idAccount == null) {
        message.value = "Account wajib dipilih."
        return@launch
    }
    // Read at launch time to choose between create and update, and later to decide how to patch
    // the list.
    val record = editing.value
    loading.value = true
    message.value = ""
    try {
        // Text fields are trimmed here; the account id and the saldo already have their final
        // types.
        val request = BukuCreateRequest(kode.trim(), nama.trim(), jenis.trim(), idAccount, saldoAwal, tanggal.trim())
        // A null record means create; otherwise the update targets the record's id_buku.
        val response = if (record == null) {
            ApiClient.bukuApi.createBook("Bearer $accessToken", request)
        } else {
            ApiClient.bukuApi.updateBook("Bearer $accessToken", record.id_buku, request)
        }
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            // For example, a created book is added to the end of the list, and an updated one
            // replaces the entry with the same id_buku. If data is null the list is left as it is,
            // but the dialog still closes.
            body.data?.let { saved ->
                books.value = if (record == null) books.value + saved else books.value.map { if (it.id_buku == saved.id_buku) saved else it }
            }
            // The dialog closes only on success, so after a failure the user keeps their input and
            // sees the message.
            showDialog.value = false
            editing.value = null
        } else {
            // Uses the HTTP code and the server's message when there is one.
            message.value = friendlyHttpError("menyimpan Buku", response.code(), body?.message)
        }
    } catch (e: Exception) {
        // Thrown failures such as network errors become a readable message.
        message.value = friendlyExceptionError("menyimpan Buku", e)
    } finally {
        // Runs on every path, so the form and the buttons are enabled again.
        loading.value = false
    }
}

// Toggles a book between AKTIF and NONAKTIF at once (no confirmation) and patches the list.
internal fun updateBookStatus(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String>,
    books: MutableState<List<BukuRecord>>,
    book: BukuRecord,
): Job = scope.launch {
    // The comparison ignores case: "aktif" or "AKTIF" becomes NONAKTIF, and any other status,
    // including an empty one, becomes AKTIF.
    val newStatus = if (book.status.equals("AKTIF", true)) "NONAKTIF" else "AKTIF"
    // Shares the loading flag with load and save, so the buttons are disabled while the status
    // request runs.
    loading.value = true
    message.value = ""
    try {
        val response = ApiClient.bukuApi.updateBookStatus("Bearer $accessToken", book.id_buku, BukuStatusRequest(newStatus))
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            // Only the matching book gets the new status, through copy; the list is patched
            // locally and not fetched again.
            books.value = books.value.map { if (it.id_buku == book.id_buku) it.copy(status = newStatus) else it }
        } else {
            // The list keeps the old status when the request fails.
            message.value = friendlyHttpError("mengubah status Buku", response.code(), body?.message)
        }
    } catch (e: Exception) {
        // Thrown failures such as network errors become a readable message.
        message.value = friendlyExceptionError("mengubah status Buku", e)
    } finally {
        // Runs on every path, so the loading flag is always cleared.
        loading.value = false
    }
}
