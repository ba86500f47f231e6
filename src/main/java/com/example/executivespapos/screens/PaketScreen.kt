/*
 * Shows the package master screen. It loads packages and products together, lists the packages in
 * a table that can scroll sideways, and opens either a form dialog to add or edit a package or a
 * confirm dialog to switch its status. All screen state lives in MutableState holders created in
 * PaketScreen and passed to plain helper functions. Those helpers launch coroutines in the
 * screen's scope and write results back into the holders, which recomposes the UI. One loading
 * flag covers every request and disables dialog controls while it runs. Editing first refetches
 * the whole package before the form opens, and saving merges the returned record into the list
 * without a reload.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.paket.PaketCreateRequest
import com.example.executivespapos.network.paket.PaketHargaRequest
import com.example.executivespapos.network.paket.PaketPriceKey
import com.example.executivespapos.network.paket.PaketProductRequest
import com.example.executivespapos.network.paket.PaketRecord
import com.example.executivespapos.network.paket.PaketSingleResponse
import com.example.executivespapos.network.paket.PaketStatusRequest
import com.example.executivespapos.network.paket.buildPaketCommissionDefaults
import com.example.executivespapos.network.paket.buildPaketPriceKeys
import com.example.executivespapos.network.paket.filterPaketPricesForSelectedRooms
import com.example.executivespapos.network.product.ProductRecord
import com.example.executivespapos.network.withSingleNetworkRetry
import com.example.executivespapos.ui.components.HomeIcon
import com.example.executivespapos.ui.components.SaveLoadingScrim
import com.example.executivespapos.ui.components.SpaActionButton
import com.example.executivespapos.ui.components.SpaTextAction
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.spaBorder
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaSurfaceElevated
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import retrofit2.Response

private val labels = ComposableSingletons_PaketScreenKt

/** Master → Paket: packages with their products, prices per grade × room type × time, and commissions. */
@Composable
fun PaketScreen(
    accessToken: String,
    onDashboardClick: () -> Unit
) {
    // Every request in this file is launched into this scope, so running requests are cancelled
    // when PaketScreen leaves composition.
    val scope = rememberCoroutineScope()
    // Holds every package the server returned, inactive ones included; visiblePakets below narrows
    // it for display.
    val pakets = remember { mutableStateOf(emptyList<PaketRecord>()) }
    // Products feed the form's picker and the product names shown on package lines.
    val products = remember { mutableStateOf(emptyList<ProductRecord>()) }
    // One flag shared by the initial load, refresh, edit fetch, save and status change, so any of
    // them shows the spinner and locks the dialogs.
    val loading = remember { mutableStateOf(false) }
    // An empty message means none; the "Informasi" dialog shows any other text.
    val message = remember { mutableStateOf("") }
    // Null while showDialog is true means the form is adding a package; a record means it edits
    // that record as openEdit fetched it.
    val editingPaket = remember { mutableStateOf<PaketRecord?>(null) }
    val showDialog = remember { mutableStateOf(false) }
    // A non-null record here opens the status confirm dialog for that package; it stays set until
    // the change succeeds or the user cancels.
    val pendingStatus = remember { mutableStateOf<PaketRecord?>(null) }
    var showInactive by remember { mutableStateOf(false) }
    val tableHorizontalState = rememberScrollState()
    // Status is compared case-insensitively: for statuses AKTIF, Aktif and NONAKTIF with the box
    // unticked, two rows show; ticking it shows all three.
    val visiblePakets = pakets.value.filter { showInactive || it.status.equals("AKTIF", ignoreCase = true) }

    // Runs once when the screen enters composition; it only starts the load job in scope and
    // returns at once.
    LaunchedEffect(Unit) {
        loadPakets(scope, accessToken, loading, message, pakets, products)
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(SpaBackground)) {
        // Below 700dp the table gets a fixed 760dp width and scrolls sideways. For example, a
        // 600dp window leaves 160dp to reach by scrolling. Wider screens let the table fill the
        // width.
        val compactWidth = maxWidth < 700.dp
        val tableWidth = if (compactWidth) 760.dp else maxWidth
        Column(modifier = Modifier.fillMaxSize()) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
                Box(modifier = Modifier.width(10.dp).height(72.dp).background(spaPrimary, RoundedCornerShape(4.dp)))
                Spacer(modifier = Modifier.width(28.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text("PAKET", color = spaTextPrimary, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(5.dp))
                    Text("Kelola data Paket, harga, komisi therapist, dan product.", color = SpaTextSecondary, fontSize = 20.sp)
                }
                // The whole pill is the back button, so clicks on the icon, the gap or the text
                // all call onDashboardClick.
                Row(
                    modifier = Modifier
                        .background(spaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
                        .border(1.dp, spaPrimary.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                        .clickable { onDashboardClick() }
                        .padding(horizontal = 18.dp, vertical = 13.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    HomeIcon()
                    Spacer(modifier = Modifier.width(10.dp))
                    Text("Kembali ke Dashboard", color = spaTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            Box(modifier = Modifier.fillMaxWidth().height(2.dp).background(spaBorder))
            Spacer(modifier = Modifier.height(12.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(SpaSurface, RoundedCornerShape(18.dp))
                    .padding(26.dp)
            ) {
                Text("Daftar Paket", color = spaTextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                Text("${visiblePakets.size} Paket tampil.", color = SpaTextSecondary, fontSize = 18.sp)
                Spacer(modifier = Modifier.height(22.dp))
                // Same width, scroll state and weights as the rows (PaketItemRowContent), so the columns line up.
                Row(
                    modifier = Modifier
                        .then(if (compactWidth) Modifier.width(tableWidth) else Modifier.fillMaxWidth())
                        .background(SpaSurfaceElevated, RoundedCornerShape(12.dp))
                        .horizontalScroll(tableHorizontalState)
                        .padding(14.dp)
                ) {
                    // The weights sum to 10.6, so "No" takes about 4.7% of the row width and "Nama
                    // Paket" about 26%.
                    TableCell("No", 0.5f, true)
                    TableCell("Nama Paket", 2.8f, true)
                    TableCell("Durasi", 1.35f, true, textAlign = TextAlign.Center)
                    TableCell("Waktu", 1.9f, true, textAlign = TextAlign.Center)
                    TableCell("Status", 1.35f, true, textAlign = TextAlign.Center)
                    TableCell("Aksi", 2.7f, true)
                }
                when {
                    // Loading is checked first, so the list is also replaced by the spinner during
                    // saves and status changes, not only during loads.
                    loading.value -> Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = spaPrimary) }
                    visiblePakets.isEmpty() -> Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) { Text("Belum ada data Paket.", color = SpaTextSecondary, fontSize = 18.sp) }
                    else -> LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                        // One row builder is created per content pass and called per index with
                        // the item scope. It is given the same state holders that the edit, status
                        // and message dialogs read.
                        val row = PaketItemRowContent(
                            visiblePakets, compactWidth, tableWidth, tableHorizontalState, scope, accessToken,
                            loading, message, editingPaket, showDialog, pendingStatus
                        )
                        // Keys are the package ids, so a row's state follows its package when the
                        // filter changes. The ids must be unique within visiblePakets, because
                        // LazyColumn rejects duplicate keys.
                        items(
                            count = visiblePakets.size,
                            key = PaketItemsIndexedKey({ _, paket -> paket.id_paket }, visiblePakets),
                            contentType = PaketItemsContentType(visiblePakets)
                        ) { index -> row(this, index) }
                    }
                }

                // The checkbox row is built once and placed in both layouts below, so both layouts
                // toggle the same showInactive.
                val showInactiveBox: @Composable () -> Unit = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = showInactive, onCheckedChange = { showInactive = it })
                        Spacer(modifier = Modifier.width(4.dp))
                        Text("Tampilkan Non Aktif", color = spaTextPrimary)
                    }
                }
                // Reloads packages and products together. The trailing Unit discards the Job, so
                // the lambda's type is () -> Unit.
                val refresh = { loadPakets(scope, accessToken, loading, message, pakets, products); Unit }
                // On narrow screens the checkbox sits above the buttons. On wide screens it takes
                // the weighted left side, which pushes the buttons to the right edge.
                if (compactWidth) {
                    showInactiveBox()
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        SpaActionButton("Refresh", refresh, Modifier.width(132.dp), leadingIcon = labels.`lambda$-1854607812`)
                        SpaActionButton("Tambah", OpenAddCompactAction(editingPaket, showDialog), Modifier.width(132.dp), leadingIcon = labels.`lambda$441019443`)
                    }
                } else {
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Box(modifier = Modifier.weight(1f)) { showInactiveBox() }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            SpaActionButton("Refresh", refresh, Modifier.width(145.dp), leadingIcon = labels.`lambda$-741436109`)
                            SpaActionButton("Tambah", OpenAddAction(editingPaket, showDialog), Modifier.width(145.dp), leadingIcon = labels.`lambda$2038133098`)
                        }
                    }
                }
            }
        }
    }

    if (showDialog.value) {
        PaketFormDialog(
            record = editingPaket.value,
            products = products.value,
            saving = loading.value,
            onDismiss = {
                if (!loading.value) {
                    showDialog.value = false
                    editingPaket.value = null
                }
            },
            onSave = { request -> savePaket(scope, accessToken, loading, message, pakets, editingPaket, showDialog, request) }
        )
    }

    // The dialog works on the record captured when the row asked for it; active decides both the
    // question text and, in confirmPaketStatus, the new status.
    pendingStatus.value?.let { paket ->
        val active = paket.status.equals("AKTIF", ignoreCase = true)
        AlertDialog(
            onDismissRequest = { if (!loading.value) pendingStatus.value = null },
            title = labels.`lambda$1364895820`,
            text = { Text(if (active) "Nonaktifkan paket ${paket.nama_paket}?" else "Aktifkan kembali paket ${paket.nama_paket}?") },
            confirmButton = {
                TextButton(
                    onClick = { confirmPaketStatus(scope, accessToken, loading, message, pakets, pendingStatus, paket) },
                    enabled = !loading.value,
                    content = labels.`lambda$-254970509`
                )
            },
            dismissButton = { TextButton(onClick = { pendingStatus.value = null }, enabled = !loading.value, content = labels.`lambda$-1085624143`) }
        )
    }

    // Any non-empty message opens this dialog, whether it comes from validation, an HTTP refusal
    // or an exception. Dismissing or confirming resets it to empty.
    if (message.value.isNotEmpty()) {
        AlertDialog(
            onDismissRequest = { message.value = "" },
            title = labels.`lambda$-1784863928`,
            text = { Text(message.value) },
            confirmButton = { TextButton(onClick = { message.value = "" }, content = labels.`lambda$-1416708223`) }
        )
    }
}

/**
 * Passes align and valueColor to TableCell's textAlign and color. The positional boolean that the
 * header row supplies is left at its default.
 */
@Composable
internal fun RowScope.PaketTableCell(
    value: String,
    weight: Float,
    align: TextAlign = TextAlign.Start,
    valueColor: Color = spaTextPrimary
) = TableCell(value, weight, color = valueColor, textAlign = align)

/** Hours as whole minutes, as the form takes them ("Durasi (Menit)"): 1.5 gives "90 menit". */
internal fun formatDuration(durasiJam: Double): String = "${(durasiJam * 60.0).roundToInt()} menit"

/** Opens the form empty, for a new package. */
internal fun openAdd(editingPaket: MutableState<PaketRecord?>, showDialog: MutableState<Boolean>) {
    // Clearing the record first makes the form's remember(record) blocks start from empty fields,
    // even if an edit was open before.
    editingPaket.value = null
    showDialog.value = true
}

/** Reads the package whole (products, prices, commissions) and opens the form on it. */
internal fun openEdit(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String>,
    editingPaket: MutableState<PaketRecord?>,
    showDialog: MutableState<Boolean>,
    item: PaketRecord
) {
    // Nothing opens when the call succeeds with null data, and no message is set in that case;
    // refusals and failures go to message through sendPaket.
    scope.sendPaket(loading, message, "mengambil data Paket", { ApiClient.paketApi.getPaket("Bearer $accessToken", item.id_paket) }) { data ->
        data?.let {
            editingPaket.value = it
            showDialog.value = true
        }
    }
}

/** Runs one paket request under the loading flag; a refusal or a failure is put in message. */
private fun CoroutineScope.sendPaket(
    loading: MutableState<Boolean>,
    message: MutableState<String>,
    operation: String,
    request: suspend () -> Response<PaketSingleResponse>,
    onSuccess: (PaketRecord?) -> Unit
): Job = launch {
    // The flag goes up before the request and is lowered only in finally. onSuccess therefore runs
    // while loading is still true.
    loading.value = true
    // Clearing any earlier message keeps an old error from showing again beside this request's
    // result.
    message.value = ""
    try {
        val response = request()
        val body = response.body()
        // HTTP success is not enough: the body must also report success true. A 200 carrying
        // success false is reported through friendlyHttpError with the body's own message.
        if (response.isSuccessful && body?.success == true) {
            onSuccess(body.data)
        } else {
            message.value = friendlyHttpError(operation, response.code(), body?.message)
        }
    } catch (exception: Exception) {
        // Any exception thrown by the request or by onSuccess ends up here and becomes the visible
        // message.
        message.value = friendlyExceptionError(operation, exception)
    } finally {
        loading.value = false
    }
}

/**
 * Loads packages and products in one call and updates each list only when its own response
 * succeeded. A failed part leaves the previous list in place.
 */
private fun loadPakets(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String>,
    pakets: MutableState<List<PaketRecord>>,
    products: MutableState<List<ProductRecord>>
): Job = scope.launch {
    loading.value = true
    message.value = ""
    try {
        // The pair comes from loadPaketAndProduct wrapped in withSingleNetworkRetry. Anything that
        // escapes it is caught below and reported as a package load failure.
        val (paketResponse, productResponse) = withSingleNetworkRetry { loadPaketAndProduct(accessToken) }
        val paketBody = paketResponse.body()
        val productBody = productResponse.body()
        if (paketResponse.isSuccessful && paketBody?.success == true) {
            // A successful response with null data empties the list rather than keeping old rows.
            pakets.value = paketBody.data ?: emptyList()
        } else {
            message.value = friendlyHttpError("mengambil data Paket", paketResponse.code(), paketBody?.message)
        }
        if (productResponse.isSuccessful && productBody?.success == true) {
            products.value = productBody.data ?: emptyList()
        } else if (message.value.isEmpty()) {
            message.value = friendlyHttpError("mengambil data Product", productResponse.code(), productBody?.message)
        }
    } catch (exception: Exception) {
        message.value = friendlyExceptionError("mengambil data Paket", exception)
    } finally {
        loading.value = false
    }
}

/** Checks the form, then creates the package or replaces the one being edited (PUT sends it whole). */
private fun savePaket(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String>,
    pakets: MutableState<List<PaketRecord>>,
    editingPaket: MutableState<PaketRecord?>,
    showDialog: MutableState<Boolean>,
    request: PaketCreateRequest
) {
    // Rules are checked in order and only the first failure is reported. Blank name plus zero
    // duration shows only the name message. Duration 0 comes from an empty minutes field in the
    // form.
    val problem = when {
        request.nama_paket.isBlank() -> "Nama Paket wajib diisi."
        request.durasi_jam <= 0.0 -> "Durasi paket wajib diisi."
        request.harga.isEmpty() -> "Pilih minimal satu tipe room."
        // The form lets a typed quantity become 0, so a zero line is refused here before any
        // request is sent.
        request.products.any { it.qty <= 0.0 } -> "Qty product harus lebih dari 0."
        else -> null
    }
    if (problem != null) {
        message.value = problem
        return
    }
    // Captured before launching, so the create-or-update choice and the merge below both use the
    // record being edited at save time.
    val editing = editingPaket.value
    scope.sendPaket(loading, message, "menyimpan Paket", {
        if (editing == null) ApiClient.paketApi.createPaket("Bearer $accessToken", request)
        else ApiClient.paketApi.updatePaket("Bearer $accessToken", editing.id_paket, request)
    }) { saved ->
        saved?.let {
            // A new package is appended and an edited one is replaced by id. If the id is not
            // found, the list stays unchanged. A null saved record leaves the list as it was, but
            // the dialog still closes.
            pakets.value = if (editing == null) pakets.value + it
            else pakets.value.map { old -> if (old.id_paket == it.id_paket) it else old }
        }
        showDialog.value = false
        editingPaket.value = null
    }
}

/** PATCH with the status alone; the dialog closes only on success. */
private fun confirmPaketStatus(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String>,
    pakets: MutableState<List<PaketRecord>>,
    pendingStatus: MutableState<PaketRecord?>,
    record: PaketRecord
) {
    // Only a case-insensitive AKTIF becomes NONAKTIF. Any other status becomes AKTIF, so "aktif"
    // gives NONAKTIF and "nonaktif" gives AKTIF.
    val newStatus = if (record.status.equals("AKTIF", ignoreCase = true)) "NONAKTIF" else "AKTIF"
    scope.sendPaket(loading, message, "mengubah status Paket", {
        ApiClient.paketApi.updatePaketStatus("Bearer $accessToken", record.id_paket, PaketStatusRequest(newStatus))
    }) {
        // Only the status field is changed locally and the response data is ignored. On failure
        // this block does not run, so pendingStatus stays set and the confirm dialog remains open
        // behind the message.
        pakets.value = pakets.value.map { if (it.id_paket == record.id_paket) it.copy(status = newStatus) else it }
        pendingStatus.value = null
    }
}

/**
 * Every value other than ALL_DAY and HAPPY_HOUR, NORMAL_HOUR or an unknown one alike, is labelled
 * Normal Hour.
 */
private fun waktuLabel(waktu: String) = when (waktu) {
    "ALL_DAY" -> "All Day"
    "HAPPY_HOUR" -> "Happy Hour"
    else -> "Normal Hour"
}

@Composable
private fun PaketFormDialog(
    record: PaketRecord?,
    products: List<ProductRecord>,
    saving: Boolean,
    onDismiss: () -> Unit,
    onSave: (PaketCreateRequest) -> Unit
) {
    // Grades and room types as the price keys run them (A..E, Standard..VVIP).
    val allKeys = remember { buildPaketPriceKeys(true) }
    // distinct keeps first-seen order, so grades and room types appear in the order
    // buildPaketPriceKeys produces them.
    val grades = remember { allKeys.map { it.grade }.distinct() }
    val roomTypes = remember { allKeys.map { it.typeRoom }.distinct() }

    // Keyed on record, so every field resets when the dialog switches between packages or from
    // edit to add.
    var name by remember(record) { mutableStateOf(record?.nama_paket.orEmpty()) }
    // The stored hours become a whole-minute string. For example, 1.25 hours becomes "75" and a
    // new package starts blank.
    var minutes by remember(record) { mutableStateOf(record?.let { (it.durasi_jam * 60.0).roundToInt().toString() }.orEmpty()) }
    var allDay by remember(record) { mutableStateOf(record?.all_day ?: false) }
    var note by remember(record) { mutableStateOf(record?.keterangan.orEmpty()) }
    // An edited package offers the room types it has prices for; a new one all of them.
    var selectedRooms by remember(record) {
        // Room types come from the package's price rows, with duplicates merged by the set. If the
        // record has no prices, every room type starts ticked.
        mutableStateOf(record?.harga?.map { it.type_room }?.toSet()?.takeIf { it.isNotEmpty() } ?: roomTypes.toSet())
    }
    // Text per grade, room and time slot in currency input format. Entries for unticked rooms stay
    // in the map, so ticking a room again brings its prices back.
    val prices = remember(record) {
        mutableStateMapOf<PaketPriceKey, String>().apply {
            record?.harga?.forEach { put(PaketPriceKey(it.grade, it.type_room, it.waktu), formatCurrencyInputText(it.harga_jual)) }
        }
    }
    // Each grade gets a commission entry from buildPaketCommissionDefaults. A commission of zero
    // or less shows as an empty field rather than a number.
    val commissions = remember(record) {
        mutableStateMapOf<String, String>().apply {
            buildPaketCommissionDefaults(record?.komisi_therapist.orEmpty()).forEach { (grade, komisi) ->
                put(grade, if (komisi > 0.0) formatCurrencyInputText(komisi) else "")
            }
        }
    }
    // The form edits only product id and quantity; the nested product details from the record are
    // dropped here.
    var lines by remember(record) { mutableStateOf(record?.products?.map { PaketProductRequest(it.id_product, it.qty) }.orEmpty()) }
    // Map addition lets the later entries win. Names from the product list replace those embedded
    // in the record, and the record's names still cover products missing from the list.
    val productNames = remember(record, products) {
        record?.products.orEmpty().mapNotNull { line -> line.product?.let { line.id_product to it.nama_product } }.toMap() +
            products.associate { it.id_product to it.nama_product }
    }
    // Not keyed on record; it is reset only when the picker closes.
    var showPicker by remember { mutableStateOf(false) }

    // Turning off the platform width lets the 0.94 fraction below size the dialog to the window.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(modifier = Modifier.fillMaxWidth(0.94f).background(SpaBackground, RoundedCornerShape(18.dp))) {
            Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(SpaSurface, RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp))
                        .padding(horizontal = 24.dp, vertical = 18.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(modifier = Modifier.width(8.dp).height(42.dp).background(spaPrimary, RoundedCornerShape(3.dp)))
                    Spacer(modifier = Modifier.width(18.dp))
                    if (record != null) {
                        labels.`lambda$-1183245129`()
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                    Column {
                        Text(if (record == null) "Tambah Paket" else "Edit Paket", color = spaTextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                        Text("Informasi Paket, harga, komisi therapist, dan product.", color = SpaTextSecondary, fontSize = 16.sp)
                    }
                }
                Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(value = name, onValueChange = { name = it }, enabled = !saving, label = labels.`lambda$901241385`, singleLine = true, modifier = Modifier.weight(2f))
                        // Only digits are kept, so "1,5" becomes "15" and a decimal duration
                        // cannot be typed.
                        OutlinedTextField(value = minutes, onValueChange = { minutes = it.filter(Char::isDigit) }, enabled = !saving, label = labels.`lambda$-1095889011`, singleLine = true, modifier = Modifier.weight(1f))
                        // The row carries the toggle and the Switch has no handler of its own, so
                        // a click anywhere on the row flips All Day exactly once.
                        Row(modifier = Modifier.toggleable(allDay, enabled = !saving) { allDay = it }, verticalAlignment = Alignment.CenterVertically) {
                            Switch(checked = allDay, onCheckedChange = null, enabled = !saving)
                            Spacer(modifier = Modifier.width(8.dp))
                            Text("All Day", color = spaTextPrimary)
                        }
                    }
                    Text("Tipe Room", color = spaTextPrimary, fontWeight = FontWeight.SemiBold)
                    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        roomTypes.forEach { type ->
                            Row(
                                modifier = Modifier.toggleable(type in selectedRooms, enabled = !saving) {
                                    // Unticking a room hides its price fields and, at save, drops
                                    // its prices. The typed values stay in prices.
                                    selectedRooms = if (it) selectedRooms + type else selectedRooms - type
                                },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Checkbox(checked = type in selectedRooms, onCheckedChange = null, enabled = !saving)
                                Text(type, color = spaTextPrimary)
                            }
                        }
                    }
                    // Filtering roomTypes rather than iterating the set keeps the columns in the
                    // fixed room order.
                    val shownRooms = roomTypes.filter { it in selectedRooms }
                    // The time slots shown follow buildPaketPriceKeys for the current allDay
                    // value, so toggling All Day changes which price rows appear.
                    buildPaketPriceKeys(allDay).map { it.waktu }.distinct().forEach { waktu ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("Harga ${waktuLabel(waktu)}", color = spaTextPrimary, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                            // Only the Normal Hour heading gets this button. It copies every
                            // happy-hour entry into the matching normal-hour key across all grades
                            // and rooms, including hidden ones. An entry that exists but is empty
                            // also clears the normal field.
                            if (waktu == "NORMAL_HOUR") {
                                TextButton(
                                    onClick = {
                                        allKeys.forEach { key ->
                                            val happy = prices[key.copy(waktu = "HAPPY_HOUR")]
                                            if (happy != null) prices[key.copy(waktu = "NORMAL_HOUR")] = happy
                                        }
                                    },
                                    enabled = !saving,
                                    content = labels.`lambda$2073303847`
                                )
                            }
                        }
                        grades.forEach { grade ->
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                                Text("Grade $grade", color = SpaTextSecondary, modifier = Modifier.width(70.dp))
                                shownRooms.forEach { type ->
                                    val key = PaketPriceKey(grade, type, waktu)
                                    // Each field writes straight into prices under its grade, room
                                    // and slot key.
                                    CurrencyInput(
                                        value = prices[key].orEmpty(),
                                        enabled = !saving,
                                        modifier = Modifier.weight(1f),
                                        onValueChange = { prices[key] = it },
                                        label = "$grade $type"
                                    )
                                }
                            }
                        }
                    }
                    Text("Komisi Therapist", color = spaTextPrimary, fontWeight = FontWeight.SemiBold)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // One field per grade, with the same grade order as the price rows.
                        grades.forEach { grade ->
                            CurrencyInput(
                                value = commissions[grade].orEmpty(),
                                enabled = !saving,
                                modifier = Modifier.weight(1f),
                                onValueChange = { commissions[grade] = it },
                                label = "Komisi $grade"
                            )
                        }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Product", color = spaTextPrimary, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                        SpaTextAction("Tambah Product", onClick = { showPicker = true }, enabled = !saving, leadingIcon = labels.`lambda$441019443`)
                    }
                    // Each edit below builds a new list and assigns it, so the change is seen as a
                    // new value and the lines recompose.
                    lines.forEachIndexed { index, line ->
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(productNames[line.id_product] ?: "Product #${line.id_product}", color = spaTextPrimary, modifier = Modifier.weight(1f))
                            IconButton(
                                onClick = { lines = lines.toMutableList().also { it[index] = line.copy(qty = (line.qty - 1.0).coerceAtLeast(1.0)) } },
                                enabled = !saving,
                                content = labels.`lambda$2118926998`
                            )
                            OutlinedTextField(
                                value = formatQty(line.qty),
                                onValueChange = { text -> lines = lines.toMutableList().also { it[index] = line.copy(qty = text.filter(Char::isDigit).toDoubleOrNull() ?: 0.0) } },
                                enabled = !saving,
                                label = labels.`lambda$820443259`,
                                singleLine = true,
                                modifier = Modifier.width(110.dp)
                            )
                            IconButton(
                                onClick = { lines = lines.toMutableList().also { it[index] = line.copy(qty = line.qty + 1.0) } },
                                enabled = !saving,
                                content = labels.`lambda$-876502515`
                            )
                            // Removes the line at this index only; other lines keep their
                            // quantities.
                            IconButton(onClick = { lines = lines.filterIndexed { i, _ -> i != index } }, enabled = !saving, content = labels.`lambda$-1991807191`)
                        }
                    }
                    OutlinedTextField(value = note, onValueChange = { note = it }, enabled = !saving, label = labels.`lambda$-1732954094`, minLines = 2, modifier = Modifier.fillMaxWidth())
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                        TextButton(onClick = onDismiss, enabled = !saving, content = labels.`lambda$-470357637`)
                        Spacer(modifier = Modifier.width(8.dp))
                        Button(
                            enabled = !saving,
                            onClick = {
                                val harga = buildPaketPriceKeys(allDay).map {
                                    PaketHargaRequest(it.grade, it.typeRoom, it.waktu, parseCurrencyToDouble(prices[it].orEmpty()))
                                }
                                onSave(
                                    PaketCreateRequest(
                                        nama_paket = name.trim(),
                                        durasi_jam = (minutes.toIntOrNull() ?: 0) / 60.0,
                                        all_day = allDay,
                                        keterangan = note.trim().ifBlank { null },
                                        komisi = grades.associateWith { parseCurrencyToDouble(commissions[it].orEmpty()) },
                                        products = lines,
                                        harga = filterPaketPricesForSelectedRooms(harga, selectedRooms)
                                    )
                                )
                            },
                            content = labels.`lambda$-1379146072`
                        )
                    }
                }
            }
            // Drawn last in the Box, so while saving it covers the form.
            SaveLoadingScrim(visible = saving)
        }
    }

    // The picker offers only products whose status is AKTIF, case-insensitively; lines already
    // holding other products keep their names through productNames.
    if (showPicker) {
        ProductPickerDialog(
            products = products.filter { it.status.equals("AKTIF", ignoreCase = true) },
            onClose = { showPicker = false },
            onAdd = { picked ->
                // A product already in the list gets one more; a new one starts at qty 1.
                lines = picked.fold(lines) { acc, id ->
                    if (acc.any { it.id_product == id }) acc.map { if (it.id_product == id) it.copy(qty = it.qty + 1.0) else it }
                    else acc + PaketProductRequest(id, 1.0)
                }
                showPicker = false
            }
        )
    }
}

@Composable
private fun ProductPickerDialog(
    products: List<ProductRecord>,
    onClose: () -> Unit,
    onAdd: (List<Long>) -> Unit
) {
    // Both values live only while the picker is shown. Closing removes it, so the next opening
    // starts with no query and nothing picked.
    var query by remember { mutableStateOf("") }
    var picked by remember { mutableStateOf(emptyList<Long>()) }
    // The query is trimmed and matched anywhere in the name regardless of case, so "  lulur "
    // finds "Body Lulur". A blank query shows every product passed in.
    val filtered = products.filter { query.isBlank() || it.nama_product.contains(query.trim(), ignoreCase = true) }
    AlertDialog(
        onDismissRequest = onClose,
        title = labels.`lambda$-1769992986`,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = query, onValueChange = { query = it }, label = labels.`lambda$1339534581`, singleLine = true, modifier = Modifier.fillMaxWidth())
                LazyColumn(modifier = Modifier.heightIn(max = 320.dp)) {
                    items(filtered.size) { index ->
                        val product = filtered[index]
                        val checked = product.id_product in picked
                        // Clicking the row and clicking the checkbox both toggle the same id,
                        // since the checkbox handles its own clicks.
                        Row(
                            modifier = Modifier.fillMaxWidth().clickable { picked = if (checked) picked - product.id_product else picked + product.id_product },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Checkbox(checked = checked, onCheckedChange = { picked = if (it) picked + product.id_product else picked - product.id_product })
                            Text(product.nama_product, color = spaTextPrimary, modifier = Modifier.weight(1f))
                            Text(formatCurrencyWithoutDecimals(product.harga_jual), color = SpaTextSecondary)
                        }
                    }
                }
                // Shown below the empty list when no product name matches the query.
                if (filtered.isEmpty()) Text("Data tidak ditemukan", color = SpaTextSecondary)
            }
        },
        confirmButton = { Button(onClick = { onAdd(picked) }, enabled = picked.isNotEmpty(), content = labels.`lambda$-601440027`) },
        dismissButton = { TextButton(onClick = onClose, content = labels.`lambda$-441847539`) }
    )
}
