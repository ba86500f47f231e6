/*
 * Shows the product management screen: a header, a table of products fetched from the product API,
 * and dialogs for adding, editing and switching a product's status. ProductScreen owns all screen
 * state as MutableState holders and passes the holders themselves to the plain functions
 * loadProducts, saveProduct and confirmToggleStatus. Those functions launch coroutines on the
 * screen's scope and write the results, the loading flags and any error text back into the
 * holders. The form dialog keeps its own field states keyed by the record being edited and reaches
 * saveProduct through submitProductForm, which turns the currency text into numbers. Every failure
 * path in these three helpers sets messageState, and a non-null message opens the information
 * dialog.
 */
package com.example.executivespapos.screens

import android.content.res.Configuration
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.product.ProductCreateRequest
import com.example.executivespapos.network.product.ProductRecord
import com.example.executivespapos.network.withSingleNetworkRetry
import com.example.executivespapos.ui.components.HomeIcon
import com.example.executivespapos.ui.components.SaveLoadingScrim
import com.example.executivespapos.ui.components.SpaActionButton
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaBorder
import com.example.executivespapos.ui.theme.SpaPopup
import com.example.executivespapos.ui.theme.SpaPopupBorder
import com.example.executivespapos.ui.theme.SpaPopupSelected
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaSurfaceElevated
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import com.example.executivespapos.ui.theme.spaBorder
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Fixed category set. The form's radio buttons are built from it, saveProduct rejects any category
 * that is not exactly one of these entries, and a new or category-less product starts with the
 * first entry.
 */
private val productCategories = listOf("Makanan", "Minuman", "Lainnya")

/**
 * accessToken is sent as a Bearer header by every request the screen makes. onDashboardClick is
 * invoked only from the header button.
 */
@Composable
fun ProductScreen(
    accessToken: String,
    onDashboardClick: () -> Unit
) {
    // Coroutines launched by the load, save and status helpers run in this composition-bound
    // scope, so they are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Each piece of state is held both as a raw MutableState and as a delegated property. The
    // helpers need the holder so they can write to it from inside a coroutine, while the delegate
    // keeps reads and writes in this function short.
    val productsState = remember { mutableStateOf(emptyList<ProductRecord>()) }
    val products by productsState
    var showInactive by remember { mutableStateOf(false) }
    val showFormState = remember { mutableStateOf(false) }
    var showForm by showFormState
    val editingProductState = remember { mutableStateOf<ProductRecord?>(null) }
    var editingProduct by editingProductState
    val pendingStatusProductState = remember { mutableStateOf<ProductRecord?>(null) }
    var pendingStatusProduct by pendingStatusProductState
    // Load, save and status change all share this one flag. While any of them runs, the spinner
    // replaces the table, the form and confirmation buttons are disabled, and their cancel or
    // dismiss actions are ignored.
    val loadingState = remember { mutableStateOf(false) }
    val loading by loadingState
    // Set only by saveProduct. It drives only the SaveLoadingScrim over the form, not the table
    // spinner.
    val saveProcessingState = remember { mutableStateOf(false) }
    val saveProcessing by saveProcessingState
    // A non-null value opens the information dialog at the end of this function, and setting it
    // back to null closes that dialog.
    val messageState = remember { mutableStateOf<String?>(null) }
    var message by messageState

    // Recomputed on every composition. The status match ignores case, so "aktif" counts as active.
    // Any other status is hidden until the checkbox is ticked. Example: statuses AKTIF, nonaktif,
    // Aktif give 2 rows unticked and 3 ticked.
    val visibleProducts = products.filter { showInactive || it.status.equals("AKTIF", ignoreCase = true) }

    // Keyed on Unit, so the first load runs once when the screen enters composition and not on
    // recomposition. A different accessToken passed in later does not trigger a reload.
    LaunchedEffect(Unit) {
        loadProducts(scope, loadingState, messageState, accessToken, productsState)
    }

    // Column order is header, divider, then the product card, which takes all the remaining height
    // through weight(1f).
    Column(
        modifier = Modifier.fillMaxSize().background(SpaBackground)
    ) {
        // Header Product
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom
        ) {
            // Vertical accent bar. Because the row aligns to Bottom, the bar lines up with the
            // bottom of the title block.
            Box(
                modifier = Modifier
                    .width(10.dp)
                    .height(72.dp)
                    .background(SpaPrimary, RoundedCornerShape(4.dp))
            )
            Spacer(modifier = Modifier.width(28.dp))
            // weight(1f) gives the title column all the spare width, which pushes the dashboard
            // button to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text("PRODUCT", color = SpaTextPrimary, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(5.dp))
                Text("Kelola data Product, kategori, harga jual, dan inventory.", color = SpaTextSecondary, fontSize = 20.sp)
            }
            // Tombol Dashboard
            Row(
                modifier = Modifier
                    .background(SpaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
                    .border(1.dp, SpaPrimary.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                    .clickable { onDashboardClick() }
                    .padding(horizontal = 18.dp, vertical = 13.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                HomeIcon()
                Spacer(modifier = Modifier.width(10.dp))
                Text("Kembali ke Dashboard", color = SpaTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // A 2dp full-width line that separates the header from the card.
        Box(modifier = Modifier.fillMaxWidth().height(2.dp).background(SpaBorder))
        Spacer(modifier = Modifier.height(12.dp))

        // Card Daftar Product
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(SpaSurface, RoundedCornerShape(18.dp))
                .padding(26.dp)
        ) {
            Text("Daftar Product", color = SpaTextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            // Counts only the filtered rows, so hidden inactive products are not included.
            Text("${visibleProducts.size} Product tampil.", color = SpaTextSecondary, fontSize = 18.sp)
            Spacer(modifier = Modifier.height(22.dp))

            // Table Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(SpaSurfaceElevated, RoundedCornerShape(12.dp))
                    .padding(14.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Relative column widths. The weights sum to 11.05, so "Nama Product" gets about
                // 29% of the row (3.2 / 11.05) and "No" about 4.5% (0.5 / 11.05).
                TableCell("No", 0.5f, true)
                TableCell("Nama Product", 3.2f, true)
                TableCell("Kategori", 1.25f, true)
                TableCell("Harga Jual", 1.7f, true, textAlign = TextAlign.End)
                TableCell("Status", 2.0f, true, textAlign = TextAlign.Center)
                TableCell("Aksi", 2.4f, true)
            }

            when {
                // Loading is checked before emptiness, so the spinner replaces existing rows
                // during any load, save or status change, because all three share the flag.
                loading -> Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = SpaPrimary) }
                // Shown both when nothing has been loaded and when every loaded product is
                // inactive and hidden by the filter.
                visibleProducts.isEmpty() -> Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) { Text("Belum ada data Product.", color = SpaTextSecondary, fontSize = 18.sp) }
                else -> LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    // this is the LazyListScope of the LazyColumn. Passing it in lets
                    // productListBody add items from a plain, non-composable function.
                    productListBody(
                        products = visibleProducts,
                        showForm = showFormState,
                        editingProduct = editingProductState,
                        pendingStatusProduct = pendingStatusProductState,
                        scope = this
                    )
                }
            }

            // Tombol Refresh & Tambah
            val orientation = LocalConfiguration.current.orientation
            // The checkbox group takes the spare width, which pushes the two buttons to the right.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    // Ticking only re-filters the list already loaded; no request is sent.
                    Checkbox(checked = showInactive, onCheckedChange = { showInactive = it })
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("Tampilkan Non Aktif", color = SpaTextPrimary)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Refresh runs the full fetch again. The list is replaced only on success; on
                    // failure the old rows stay and a message appears.
                    SpaActionButton("Refresh", {
                        loadProducts(scope, loadingState, messageState, accessToken, productsState)
                    }, modifier = Modifier.width(if (orientation == Configuration.ORIENTATION_PORTRAIT) 132.dp else 145.dp), leadingIcon = `ComposableSingletons$ProductScreenKt`.refreshIconLambda)
                    // Clearing editingProduct before opening the form makes it a create form.
                    // ProductFormDialog then starts with empty fields, and saveProduct calls
                    // createProduct with status AKTIF.
                    SpaActionButton("Tambah", {
                        editingProduct = null
                        showForm = true
                    }, modifier = Modifier.width(if (orientation == Configuration.ORIENTATION_PORTRAIT) 132.dp else 145.dp), leadingIcon = `ComposableSingletons$ProductScreenKt`.plusIconLambda)
                }
            }
        }
    }

    // The form closes through onCancel or through a successful save, which clears both
    // showFormState and editingProductState.
    if (showForm) {
        ProductFormDialog(
            record = editingProduct,
            loading = loading,
            saveProcessing = saveProcessing,
            onCancel = {
                if (!loading) {
                    // Reached only when no request is running, so the dialog cannot be closed
                    // while a save is in progress.
                    showForm = false
                    editingProduct = null
                }
            },
            onSave = { name, category, price, commission, inventory, status ->
                saveProduct(
                    scope, accessToken, messageState,
                    loadingState,
                    saveProcessingState,
                    editingProductState,
                    productsState,
                    showFormState,
                    name, category, price, commission, inventory, status
                )
            }
        )
    }

    // The product whose status is to change; "Ya" sends the toggled status.
    pendingStatusProduct?.let { product ->
        AlertDialog(
            onDismissRequest = { if (!loading) pendingStatusProduct = null },
            confirmButton = {
                TextButton(enabled = !loading, onClick = {
                    confirmToggleStatus(scope, accessToken, loadingState, messageState, productsState, pendingStatusProductState, product)
                }, content = `ComposableSingletons$ProductScreenKt`.yaLambda)
            },
            dismissButton = { TextButton(enabled = !loading, onClick = { pendingStatusProduct = null }, content = `ComposableSingletons$ProductScreenKt`.tidakLambda) },
            title = `ComposableSingletons$ProductScreenKt`.confirmStatusLambda,
            text = { Text("Ubah status ${product.nama_product} menjadi ${if (product.status.equals("AKTIF", ignoreCase = true)) "NONAKTIF" else "AKTIF"}?") }
        )
    }

    // Shows any message set by the load, save or status helpers. Both OK and dismiss reset it to
    // null, so the same text can appear again on a later failure.
    message?.let {
        AlertDialog(
            onDismissRequest = { message = null },
            confirmButton = { TextButton(onClick = { message = null }, content = `ComposableSingletons$ProductScreenKt`.okLambda) },
            title = `ComposableSingletons$ProductScreenKt`.informationLambda,
            text = { Text(it) }
        )
    }
}

/**
 * A read-only text field that opens a menu of options when tapped. The options can be narrowed by
 * a case-insensitive substring search, and a fallback item appears when nothing matches.
 */
@Composable
private fun ProductDropdownWithSearch(
    label: String,
    options: List<String>,
    selected: String,
    onSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    searchFirst: Boolean = false,
    searchLabel: String = "Cari",
    notFoundText: String = "Data tidak ditemukan"
) {
    // Controls whether the menu is open. Tapping the overlay, picking an item or dismissing the
    // menu changes it.
    var expanded by remember { mutableStateOf(false) }
    // Keyed on options, so supplying a new options list resets the search text to blank.
    var query by remember(options) { mutableStateOf("") }
    // A blank query keeps every option. Example: query "min" keeps only "Minuman" out of
    // productCategories, and "x" keeps none.
    val filtered = options.filter { query.isBlank() || it.contains(query, ignoreCase = true) }
    Box(modifier = modifier) {
        // The field only displays the current selection. onValueChange does nothing, so the value
        // changes only through onSelected in the caller.
        OutlinedTextField(
            value = selected,
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            trailingIcon = { Text(if (expanded) "⌃" else "⌄", color = SpaTextSecondary, fontSize = 28.sp) }
        )
        // An overlay exactly the size of the field, so a tap anywhere on the field opens the menu.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clickable { expanded = true }
        )
        // The menu is capped at 280dp tall and sized by rememberDropdownAnchorWidth rather than by
        // the field it belongs to.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier
                .heightIn(max = 280.dp)
                .background(SpaPopup, RoundedCornerShape(12.dp))
                .border(1.dp, SpaPopupBorder, RoundedCornerShape(12.dp))
                .width(rememberDropdownAnchorWidth())
        ) {
            // The search field appears only when searchFirst is set. Otherwise query stays blank
            // and every option is listed.
            if (searchFirst) {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    singleLine = true,
                    leadingIcon = { Text(searchLabel, color = SpaTextSecondary, fontSize = 13.sp) },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp)
                )
            }
            // A pick closes the menu, reports the item and clears the query, so the next opening
            // shows the full list again. The current selection is highlighted with
            // SpaPopupSelected.
            filtered.forEach { item ->
                DropdownMenuItem(
                    modifier = Modifier.background(if (item == selected) SpaPopupSelected else SpaPopup),
                    text = {
                        Text(item, color = SpaTextPrimary)
                    },
                    onClick = {
                        expanded = false
                        onSelected(item)
                        query = ""
                    }
                )
            }
            // Placeholder for an empty filter result. Tapping it only clears the query, which
            // brings every option back.
            if (filtered.isEmpty()) {
                DropdownMenuItem(
                    text = { Text(notFoundText, color = SpaTextPrimary) },
                    onClick = { query = "" }
                )
            }
        }
    }
}

/**
 * Returns the screen width in portrait, or the screen width capped at 420dp otherwise, minus 48dp
 * in both cases. Example: in landscape, 1280px at density 2 is capped to 840px, which is 420dp,
 * and the result is 372dp.
 */
@Composable
private fun rememberDropdownAnchorWidth(): Dp {
    val density = LocalDensity.current
    val displayMetrics = LocalContext.current.resources.displayMetrics
    val configuredWidth = needsDialogFormWidth()
    // Conversion happens inside the density scope so that 420.dp can be compared in pixels and the
    // pixel result turned back into Dp.
    return with(density) {
        val widthPx = if (configuredWidth) {
            displayMetrics.widthPixels
        } else {
            displayMetrics.widthPixels.coerceAtMost(420.dp.roundToPx())
        }
        widthPx.toDp() - 48.dp
    }
}

// Fetches the product list into productsState; failures are reported through messageState.
private fun loadProducts(
    scope: CoroutineScope,
    loadingState: MutableState<Boolean>,
    messageState: MutableState<String?>,
    accessToken: String,
    productsState: MutableState<List<ProductRecord>>
): Job = scope.launch {
    // These local delegates write straight into the caller's state holders, so the screen
    // recomposes as each value changes.
    var loading by loadingState
    var message by messageState
    var products by productsState

    // Loading is set before the request and cleared in finally, so the spinner goes away on
    // success, HTTP error and exception alike. The old message is cleared so a stale error does
    // not stay on screen.
    loading = true
    message = null
    try {
        // Only this read is wrapped in withSingleNetworkRetry; the save and status requests below
        // are each sent once.
        val response = withSingleNetworkRetry {
            ApiClient.productApi.getProducts(
                authorization = "Bearer $accessToken"
            )
        }
        val body = response.body()
        // Success needs both a 2xx response and a body with success true. A null data list empties
        // the table instead of keeping the old rows.
        if (response.isSuccessful && body?.success == true) {
            products = body.data ?: emptyList()
        } else {
            // A non-2xx response or success false leaves the current list unchanged. The HTTP code
            // and any server message are passed on to build the user-facing text.
            message = friendlyHttpError(
                operation = "mengambil data Product",
                code = response.code(),
                serverMessage = body?.message
            )
        }
    } catch (exception: Exception) {
        // Logs the exception class and message for diagnosis, while the user sees only the
        // friendly text.
        Log.e("ProductScreen", "GET /api/product gagal: ${exception::class.qualifiedName}: ${exception.message}", exception)
        message = friendlyExceptionError("memproses data", exception)
    } finally {
        loading = false
    }
}

// Validates the form, then creates a new product or updates the one being edited.
private fun saveProduct(
    scope: CoroutineScope,
    accessToken: String,
    messageState: MutableState<String?>,
    loadingState: MutableState<Boolean>,
    saveProcessingState: MutableState<Boolean>,
    editingProductState: MutableState<ProductRecord?>,
    productsState: MutableState<List<ProductRecord>>,
    showDialogState: MutableState<Boolean>,
    name: String,
    category: String,
    price: Double,
    commission: Double,
    inventory: String,
    status: String
): Job = scope.launch {
    var message by messageState
    var loading by loadingState
    var saveProcessing by saveProcessingState
    var editingProduct by editingProductState
    var products by productsState
    var showDialog by showDialogState

    // These checks run before any flag is set. A rejected form therefore leaves loading false and
    // the dialog open with its fields kept.
    if (name.isBlank()) {
        message = "Nama Product wajib diisi."
        return@launch
    }
    // The match is exact and case-sensitive, so "makanan" fails while "Makanan" passes.
    if (category !in productCategories) {
        message = "Kategori Product tidak valid."
        return@launch
    }
    // isFinite rejects NaN and infinity. Zero is allowed, so a free product passes, while -1.0 is
    // rejected.
    if (!price.isFinite() || price < 0.0) {
        message = "Harga jual tidak valid."
        return@launch
    }
    if (!commission.isFinite() || commission < 0.0) {
        message = "Komisi Therapist tidak valid."
        return@launch
    }

    // loading disables the form inputs and buttons, and saveProcessing shows the scrim. Both are
    // reset in finally.
    loading = true
    saveProcessing = true
    message = null
    try {
        // Only the name is trimmed. A new product is always sent as AKTIF whatever status was
        // passed in, while an edit keeps the given status.
        val request = ProductCreateRequest(
            nama_product = name.trim(),
            kategori_product = category,
            harga_jual = price,
            komisi_therapist = commission,
            inventory = inventory,
            status = if (editingProduct == null) "AKTIF" else status
        )
        // editingProduct is read at this moment to choose between create and update. A null value
        // means the form was opened with "Tambah".
        val response = if (editingProduct == null) {
            ApiClient.productApi.createProduct(
                authorization = "Bearer $accessToken",
                request = request
            )
        } else {
            // The non-null assertion relies on the null check in the if branch above, read from
            // the same state.
            ApiClient.productApi.updateProduct(
                authorization = "Bearer $accessToken",
                idProduct = editingProduct!!.id_product,
                request = request
            )
        }
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            // If the server returns no data, the local list is left as it is but the dialog still
            // closes. A create appends the saved product at the end, and an edit replaces the
            // entry with the same id_product in place, so the row order is kept.
            body.data?.let { saved ->
                products = if (editingProduct == null) {
                    products + saved
                } else {
                    products.map { if (it.id_product == saved.id_product) saved else it }
                }
            }
            // The form is closed before the flags are reset. return@launch still runs the finally
            // block, so the flags are cleared on this path too.
            showDialog = false
            editingProduct = null
            return@launch
        }
        // Reached only on failure. The dialog stays open with its inputs, so the user can correct
        // them and save again.
        message = friendlyHttpError("menyimpan Product", response.code(), body?.message)
    } catch (exception: Exception) {
        // A thrown exception also leaves the form open; only the message dialog reports it.
        message = friendlyExceptionError("menyimpan Product", exception)
    } finally {
        loading = false
        saveProcessing = false
    }
}

// Simpan product yang akan diubah statusnya; dialog konfirmasi tampil selama field ini terisi.
private fun toggleStatus(
    pendingStatusProduct: MutableState<ProductRecord?>,
    product: ProductRecord,
) {
    // A non-null value makes ProductScreen show the "Ya"/"Tidak" confirmation for this product.
    pendingStatusProduct.value = product
}

/**
 * Sends the record back unchanged except for its status, because updateProduct takes a full
 * ProductCreateRequest. On success it patches only that item locally instead of reloading the
 * list.
 */
private fun confirmToggleStatus(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    products: MutableState<List<ProductRecord>>,
    pendingStatusProduct: MutableState<ProductRecord?>,
    record: ProductRecord,
): Job = scope.launch {
    // Any status other than AKTIF, in any case and including blank, becomes AKTIF. Only an active
    // product becomes NONAKTIF.
    val newStatus = if (record.status.equals("AKTIF", ignoreCase = true)) "NONAKTIF" else "AKTIF"

    // While this is true, both confirmation buttons are disabled and dismissing the dialog is
    // ignored.
    loading.value = true
    message.value = null
    try {
        val resp = ApiClient.productApi.updateProduct(
            "Bearer $accessToken",
            record.id_product,
            ProductCreateRequest(
                nama_product = record.nama_product,
                kategori_product = record.kategori_product,
                harga_jual = record.harga_jual,
                komisi_therapist = record.komisi_therapist,
                inventory = record.inventory,

                status = newStatus
            ),
        )

        val body = resp.body()
        // Requires a 2xx response and success true in the body. Any other outcome keeps the
        // confirmation open.
        if (resp.isSuccessful && body != null && body.success) {
            // Update state lokal: tidak refresh full screen, cukup patch status item-nya.
            val updated = products.value.map { item ->
                if (item.id_product == record.id_product) item.copy(status = newStatus) else item
            }
            // Assigning a new list is what triggers recomposition. If the new status is NONAKTIF
            // and the checkbox is unticked, the row leaves the table.
            products.value = updated

            // Tutup dialog (kita pakai field pending sebagai flag).
            pendingStatusProduct.value = null
        } else {
            // pendingStatusProduct is left set here, so the confirmation stays available for
            // another try or for Tidak.
            message.value = friendlyHttpError(
                "mengubah status Product",
                resp.code(),
                body?.message,
            )
        }
    } catch (e: Exception) {
        // Exceptions are reported the same way, and the confirmation again stays open.
        message.value = friendlyExceptionError("mengubah status Product", e)
    } finally {
        loading.value = false
    }
}

// Content of the product form dialog; the form state is owned by the caller.
@Composable
private fun ProductDialogContent(
    isSaving: Boolean,
    record: ProductRecord?,
    isLoading: Boolean,
    name: MutableState<String>,
    price: MutableState<String>,
    commission: MutableState<String>,
    category: MutableState<String>,
    inventory: MutableState<Boolean>,
    onDismiss: () -> Unit,
    onSave: (String, String, String, String, Boolean, String) -> Unit,
    status: MutableState<String>
) {
    // The outer Box lets SaveLoadingScrim, added last, draw over the whole form.
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Title bar with rounded top corners only, matching the 18dp corner of the dialog
            // surface.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(SpaSurface, RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp))
                    .padding(horizontal = 24.dp, vertical = 18.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .width(8.dp)
                        .height(42.dp)
                        .background(spaPrimary, RoundedCornerShape(3.dp))
                )
                Spacer(modifier = Modifier.width(18.dp))
                Column {
                    // The title depends only on whether a record was given: null means a create.
                    Text(
                        text = if (record == null) "Tambah Product" else "Edit Product",
                        color = spaTextPrimary,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "Informasi Product, kategori, harga jual, dan inventory.",
                        color = SpaTextSecondary,
                        fontSize = 16.sp
                    )
                }
            }
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Edits are dropped while loading. The field is also disabled then, so typed text
                // cannot change a request already in flight.
                OutlinedTextField(
                    value = name.value,
                    onValueChange = { if (!isLoading) name.value = it },
                    enabled = !isLoading,
                    modifier = Modifier.fillMaxWidth(),
                    label = `ComposableSingletons$ProductScreenKt`.nameLambda,
                    singleLine = true
                )
                // The top padding leaves room for the "Kategori" label, which is lifted above the
                // border.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(1.dp, spaBorder, RoundedCornerShape(4.dp))
                            .padding(horizontal = 16.dp, vertical = 18.dp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Each option has weight(1f), so the three options share the row
                            // equally. The whole option, not just its radio button, selects it
                            // while not loading.
                            productCategories.forEach { option ->
                                Row(
                                    modifier = Modifier
                                        .weight(1f)
                                        .clickable(enabled = !isLoading) { category.value = option },
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    RadioButton(
                                        selected = category.value == option,
                                        onClick = { category.value = option },
                                        enabled = !isLoading
                                    )
                                    Spacer(modifier = Modifier.width(4.dp))
                                    // A single line without wrapping keeps each category name on
                                    // one row within its third of the width.
                                    Text(
                                        option,
                                        color = spaTextPrimary,
                                        fontSize = 15.sp,
                                        softWrap = false,
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                    }
                    // Lifted 10dp up over the border line so the "Kategori" label sits across the
                    // top edge. The SpaBackground fill hides the border behind the label, giving
                    // the look of an outlined field label.
                    Surface(
                        color = SpaBackground,
                        modifier = Modifier.offset(x = 12.dp, y = (-10).dp),
                        content = `ComposableSingletons$ProductScreenKt`.categoryLambda
                    )
                }
                // Price is kept as text here. It is turned into a number only when the form is
                // submitted.
                CurrencyInput(
                    value = price.value,
                    onValueChange = { price.value = it },
                    label = "Harga Jual",
                    enabled = !isLoading,
                    modifier = Modifier.fillMaxWidth()
                )
                // Commission follows the same text-to-number path as the price.
                CurrencyInput(
                    value = commission.value,
                    onValueChange = { commission.value = it },
                    label = "Komisi Therapist",
                    enabled = !isLoading,
                    modifier = Modifier.fillMaxWidth()
                )
                // Inventory is a checked state here. submitProductForm turns it into "Yes" or
                // "No".
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(
                        checked = inventory.value,
                        onCheckedChange = { checked ->
                            inventory.value = checked
                        },
                        enabled = !isLoading
                    )
                    Text("Inventory", color = spaTextPrimary)
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Disabled while loading, for the same reason the cancel action is blocked in
                    // ProductScreen.
                    TextButton(onClick = onDismiss, enabled = !isLoading, content = `ComposableSingletons$ProductScreenKt`.batalLambda)
                    Spacer(modifier = Modifier.width(8.dp))
                    // The onSave arguments run in the order name, category, price, commission,
                    // inventory, status. This differs from the order of the parameters above. Status
                    // is passed through as is, since no field in this form edits it.
                    Button(
                        enabled = !isLoading,
                        onClick = {
                            onSave(
                                name.value,
                                category.value,
                                price.value,
                                commission.value,
                                inventory.value,
                                status.value
                            )
                        },
                        content = `ComposableSingletons$ProductScreenKt`.simpanLambda
                    )
                }
            }
        }
        // Shown only while saveProcessing is true, not during loads or status changes.
        SaveLoadingScrim(visible = isSaving)
    }
}

// Callbacks and state setters for ProductScreen and its product form dialog.

// Name field: edits are ignored while the dialog is read-only.
private fun onDialogNameChange(isReadOnly: Boolean, nameState: MutableState<String>, it: String) {
    // Same read-only guard as the inline name field in ProductDialogContent, expressed as a
    // function.
    if (!isReadOnly) {
        setDialogName(nameState, it)
    }
}

// Picking a code option stores the chosen code.
private fun selectDialogCode(code: String, codeState: MutableState<String>) {
    // Writes the picked option into the state holder.
    setDialogCode(codeState, code)
}

/**
 * Stores the raw text; no parsing happens until submission.
 */
private fun onDialogPriceChange(priceState: MutableState<String>, it: String) {
    setDialogPrice(priceState, it)
}

/**
 * Stores the raw text; no parsing happens until submission.
 */
private fun onDialogCostChange(costState: MutableState<String>, it: String) {
    setDialogCost(costState, it)
}

/**
 * Stores the checked state, which becomes "Yes" or "No" on submit.
 */
private fun onDialogActiveChange(activeState: MutableState<Boolean>, checked: Boolean) {
    setDialogActive(activeState, checked)
}

// Normalises price and cost to their formatted currency text, then hands the form values to onSave.
private fun submitProductForm(
    onSave: (String, String, Double, Double, String, String) -> Unit,
    priceState: MutableState<String>,
    costState: MutableState<String>,
    nameState: MutableState<String>,
    codeState: MutableState<String>,
    activeState: MutableState<Boolean>,
    notesState: MutableState<String>
) {
    // Both amounts are parsed from the text as it stands in the fields at the moment of
    // submission.
    val price = parseCurrencyToDouble(getDialogPrice(priceState))
    val cost = parseCurrencyToDouble(getDialogCost(costState))
    // The fields are rewritten from the parsed numbers. If saveProduct rejects the values and the
    // form stays open, the user sees the normalised amounts.
    setDialogPrice(priceState, formatCurrencyInputText(price))
    setDialogCost(costState, formatCurrencyInputText(cost))
    // The argument order matches saveProduct: codeState holds the category, cost is the therapist
    // commission, activeState gives inventory as "Yes" or "No", and notesState holds the status.
    onSave(
        getDialogName(nameState),
        getDialogCode(codeState),
        price,
        cost,
        if (getDialogActive(activeState)) "Yes" else "No",
        getDialogNotes(notesState)
    )
}

/**
 * The setters and getters below each do a single read or write of state.value. A write recomposes
 * every reader of that state.
 */
private fun setProducts(state: MutableState<List<ProductRecord>>, list: List<ProductRecord>) {
    state.value = list
}

private fun setSelectedRecord(state: MutableState<ProductRecord>, record: ProductRecord) {
    state.value = record
}

private fun setEditedRecord(state: MutableState<ProductRecord>, record: ProductRecord) {
    state.value = record
}

private fun setSearchQuery(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogName(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogCode(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogPrice(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogCost(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogNotes(state: MutableState<String>, s: String) {
    state.value = s
}

/**
 * Plain reads of the current value, used by submitProductForm.
 */
private fun getDialogName(state: MutableState<String>): String = state.value
private fun getDialogCode(state: MutableState<String>): String = state.value
private fun getDialogPrice(state: MutableState<String>): String = state.value
private fun getDialogCost(state: MutableState<String>): String = state.value
private fun getDialogNotes(state: MutableState<String>): String = state.value
private fun getDialogActive(state: MutableState<Boolean>): Boolean = state.value
/**
 * Sets the checked state read back by getDialogActive.
 */
private fun setDialogActive(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// The table rows of the visible products; the fourth state is the product whose status the
// "Konfirmasi Status" dialog asks about.
private fun productListBody(
    products: List<ProductRecord>,
    showForm: MutableState<Boolean>,
    editingProduct: MutableState<ProductRecord?>,
    pendingStatusProduct: MutableState<ProductRecord?>,
    scope: LazyListScope
) {
    // The row builder is created once per call and reused for every index. It receives the form,
    // edit and pending-status holders.
    val row = ProductItemContent(products, editingProduct, showForm, pendingStatusProduct)
    // The key lambda maps each item to its id_product. LazyColumn needs unique keys, so two
    // products with the same id_product would fail here.
    scope.items(products.size, key = ProductItemKey(products) { _, item -> item.id_product }, contentType = ProductItemContentType(products)) { index ->
        row(this, index)
    }
}

// The form dialog: owns the field states of the record being edited and hands them to saveProduct
// in its order (name, category, price, commission, inventory "Yes"/"No", status).
@Composable
private fun ProductFormDialog(
    record: ProductRecord?,
    loading: Boolean,
    saveProcessing: Boolean,
    onCancel: () -> Unit,
    onSave: (String, String, Double, Double, String, String) -> Unit
) {
    // Every field state is keyed on record. Opening the form for another product, or for a new
    // one, resets all fields, while typed values survive recomposition as long as the record stays
    // the same.
    val name = remember(record) { mutableStateOf(record?.nama_product.orEmpty()) }
    // Editing shows the stored price as formatted currency text, and a new product starts with an
    // empty field.
    val price = remember(record) { mutableStateOf(record?.let { formatCurrencyInputText(it.harga_jual) }.orEmpty()) }
    val commission = remember(record) { mutableStateOf(record?.let { formatCurrencyInputText(it.komisi_therapist) }.orEmpty()) }
    // A null or blank category falls back to the first entry of productCategories.
    val category = remember(record) { mutableStateOf(record?.kategori_product?.takeIf(String::isNotBlank) ?: productCategories.first()) }
    // Checked only when the stored inventory equals "Yes" in any case. With no record, the
    // nullable equals returns false.
    val inventory = remember(record) { mutableStateOf(record?.inventory.equals("Yes", ignoreCase = true)) }
    // Status is not editable in the form; it is only carried through to the save. A new product
    // starts with AKTIF.
    val status = remember(record) { mutableStateOf(record?.status ?: "AKTIF") }
    // usePlatformDefaultWidth false lets the surface set its own width: full width with 16dp
    // padding in portrait, and a fixed 580dp otherwise.
    Dialog(onDismissRequest = onCancel, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(
            modifier = if (needsDialogFormWidth()) Modifier.fillMaxWidth().padding(16.dp) else Modifier.width(580.dp),
            shape = RoundedCornerShape(18.dp),
            color = SpaBackground
        ) {
            ProductDialogContent(
                isSaving = saveProcessing,
                record = record,
                isLoading = loading,
                name = name,
                price = price,
                commission = commission,
                category = category,
                inventory = inventory,
                onDismiss = onCancel,
                onSave = { _, _, _, _, _, _ -> submitProductForm(onSave, price, commission, name, category, inventory, status) },
                status = status
            )
        }
    }
}

// Compact (portrait) screens give dialogs and dropdowns the full width.
@Composable
private fun needsDialogFormWidth(): Boolean =
    LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
