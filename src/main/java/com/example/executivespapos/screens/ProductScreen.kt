package com.example.executivespapos.screens

import android.content.res.Configuration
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.example.executivespapos.network.product.ProductRecord
import com.example.executivespapos.ui.components.HomeIcon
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

/**
 * The form's default category "Makanan" is written out separately, so it must stay in this list
 * for the menu to highlight it.
 */
private val productCategories = listOf("Makanan", "Minuman", "Lainnya")

@Composable
fun ProductScreen(
    accessToken: String,
    onDashboardClick: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val productsState = remember { mutableStateOf(emptyList<ProductRecord>()) }
    val products by productsState
    var showInactive by remember { mutableStateOf(false) }
    val showFormState = remember { mutableStateOf(false) }
    var showForm by showFormState
    val editingProductState = remember { mutableStateOf<ProductRecord?>(null) }
    var editingProduct by editingProductState
    val deletingProductState = remember { mutableStateOf<ProductRecord?>(null) }
    var deletingProduct by deletingProductState
    val loadingState = remember { mutableStateOf(false) }
    val loading by loadingState
    val saveProcessingState = remember { mutableStateOf(false) }
    val saveProcessing by saveProcessingState
    val messageState = remember { mutableStateOf<String?>(null) }
    var message by messageState

    // Every status that is not "AKTIF" (ignoring case) counts as inactive and is hidden unless the
    // checkbox is ticked.
    val visibleProducts = products.filter { showInactive || it.status.equals("AKTIF", ignoreCase = true) }

    // Keyed on Unit, so products load once when the screen enters composition. A later change of
    // accessToken does not reload them.
    LaunchedEffect(Unit) {
        // The MutableState holders themselves are passed, not their current values.
        loadProducts(scope, loadingState, messageState, accessToken, productsState)
    }

    Column(
        modifier = Modifier.fillMaxSize().background(SpaBackground)
    ) {
        // Header Product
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
            // Counts only the rows that pass the status filter, not all loaded products.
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
                // The header weights add up to 11.05, so "No" takes about 4.5% of the row width
                // and "Nama Product" about 29%.
                TableCell("No", 0.5f, true)
                TableCell("Nama Product", 3.2f, true)
                TableCell("Kategori", 1.25f, true)
                TableCell("Harga Jual", 1.7f, true, textAlign = TextAlign.End)
                TableCell("Status", 2.0f, true, textAlign = TextAlign.Center)
                TableCell("Aksi", 2.4f, true)
            }

            when {
                // Loading is checked first, so the spinner replaces the list even when products
                // are already loaded.
                loading -> Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = SpaPrimary) }
                visibleProducts.isEmpty() -> Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) { Text("Belum ada data Product.", color = SpaTextSecondary, fontSize = 18.sp) }
                else -> LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    // The LazyListScope is passed as scope, so the rows are emitted straight into
                    // this LazyColumn.
                    productListBody(
                        products = visibleProducts,
                        showForm = showFormState,
                        editingProduct = editingProductState,
                        deletingProduct = deletingProductState,
                        scope = this
                    )
                }
            }

            // Tombol Refresh & Tambah
            val orientation = LocalConfiguration.current.orientation
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = showInactive, onCheckedChange = { showInactive = it })
                    Spacer(modifier = Modifier.width(4.dp))
                    Text("Tampilkan Non Aktif", color = SpaTextPrimary)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    SpaActionButton("Refresh", {
                        loadProducts(scope, loadingState, messageState, accessToken, productsState)
                    }, modifier = Modifier.width(if (orientation == Configuration.ORIENTATION_PORTRAIT) 132.dp else 145.dp)) {
                        Text("↻")
                    }
                    SpaActionButton("Tambah", {
                        // Clearing editingProduct first makes the form open in create mode rather
                        // than for the last edited row.
                        editingProduct = null
                        showForm = true
                    }, modifier = Modifier.width(if (orientation == Configuration.ORIENTATION_PORTRAIT) 132.dp else 145.dp)) {
                        Text("+")
                    }
                }
            }
        }
    }

    if (showForm) {
        ProductFormDialog(
            record = editingProduct,
            loading = loading,
            saveProcessing = saveProcessing,
            onCancel = {
                if (!loading) {
                    // Cancel is ignored while loading, so the form cannot close in the middle of a
                    // request.
                    showForm = false
                    editingProduct = null
                }
            },
            onSave = { name, category, price, stock, status, note ->
                saveProduct(
                    scope, accessToken, messageState,
                    loadingState,
                    saveProcessingState,
                    editingProductState,
                    productsState,
                    showFormState,
                    name, category, price, stock, status, note
                )
            }
        )
    }

    deletingProduct?.let { product ->
        AlertDialog(
            onDismissRequest = { if (!loading) deletingProduct = null },
            confirmButton = {
                Text("Hapus", modifier = Modifier.clickable(enabled = !loading) {
                    confirmDelete(scope, accessToken, product, loadingState, messageState, productsState, deletingProductState)
                })
            },
            dismissButton = { Text("Batal", modifier = Modifier.clickable(enabled = !loading) { deletingProduct = null }) },
            title = { Text("Hapus Product") },
            text = { Text(product.name) }
        )
    }

    message?.let {
        // Unlike the other dialogs, this one can be dismissed while loading.
        AlertDialog(
            onDismissRequest = { message = null },
            confirmButton = { Text("OK", modifier = Modifier.clickable { message = null }) },
            title = { Text("Informasi") },
            text = { Text(it) }
        )
    }
}

@Composable
private fun ProductFormDialog(
    record: ProductRecord?,
    loading: Boolean,
    saveProcessing: Boolean,
    onCancel: () -> Unit,
    onSave: (String, String, Double, Double, String, String) -> Unit
) {
    // Keyed on record, so opening the dialog for another product resets every field.
    // showStatusPicker is not keyed and keeps its value.
    var name by remember(record) { mutableStateOf(record?.name.orEmpty()) }
    // A blank or missing category opens as "Makanan". A non-blank category outside
    // productCategories is kept and shown even though the menu cannot offer it.
    var category by remember(record) { mutableStateOf(record?.category?.takeIf(String::isNotBlank) ?: "Makanan") }
    // A zero or missing price opens as an empty field, and any fraction is cut off, so a stored
    // 12500.75 shows as "12500" and is saved back as 12500.0 unless edited.
    var price by remember(record) { mutableStateOf(record?.price?.takeIf { it > 0 }?.toInt()?.toString().orEmpty()) }
    var stock by remember(record) { mutableStateOf((record?.stock?.toInt() ?: 0).toString()) }
    // Any status other than the two known values opens as "AKTIF". A known value keeps its stored
    // casing, so "aktif" stays "aktif" until the picker is used.
    var status by remember(record) { mutableStateOf(record?.status?.takeIf { it.equals("AKTIF", ignoreCase = true) || it.equals("NON AKTIF", ignoreCase = true) } ?: "AKTIF") }
    var note by remember(record) { mutableStateOf(record?.note.orEmpty()) }
    var showStatusPicker by remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = {
            Text(
                text = if (saveProcessing) {
                    if (record == null) "Menyimpan..." else "Mengubah..."
                } else {
                    if (record == null) "Simpan" else "Simpan"
                },
                color = if (saveProcessing) SpaTextSecondary else SpaTextPrimary,
                modifier = Modifier.clickable(enabled = !loading && !saveProcessing) {
                    // An empty price or stock field parses to null and is sent as 0.0; a
                    // digits-only string always parses, even when very long.
                    onSave(name, category, price.toDoubleOrNull() ?: 0.0, stock.toDoubleOrNull() ?: 0.0, status, note)
                }
            )
        },
        dismissButton = {
            Text("Batal", color = SpaTextPrimary, modifier = Modifier.clickable(enabled = !loading && !saveProcessing, onClick = onCancel))
        },
        title = { Text(if (record == null) "Buat Product" else "Ubah Product", color = SpaTextPrimary, fontWeight = FontWeight.Bold, fontSize = 28.sp) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Nama Product") }, singleLine = true)
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Only digits are kept, so a pasted "12.500" becomes "12500", and a decimal
                    // point or minus sign can never be typed.
                    OutlinedTextField(value = price, onValueChange = { price = it.filter(Char::isDigit) }, label = { Text("Harga") }, singleLine = true, modifier = Modifier.weight(1f))
                    OutlinedTextField(value = stock, onValueChange = { stock = it.filter(Char::isDigit) }, label = { Text("Stok Awal") }, singleLine = true, modifier = Modifier.weight(1f))
                }
                ProductDropdownWithSearch(
                    label = "Kategori",
                    options = productCategories,
                    selected = category,
                    onSelected = { category = it },
                    modifier = Modifier.fillMaxWidth()
                )
                Box(modifier = Modifier.fillMaxWidth()) {
                    OutlinedTextField(value = status, onValueChange = {}, readOnly = true, label = { Text("Status") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    // A transparent box over the read-only field takes the taps and opens the
                    // menu. It is disabled while loading or saving, so the status cannot change
                    // during a save.
                    Box(modifier = Modifier.matchParentSize().clickable(enabled = !loading && !saveProcessing) { showStatusPicker = true })
                    // The status menu uses the same popup colours and border as the category menu,
                    // so the two look alike.
                    DropdownMenu(expanded = showStatusPicker, onDismissRequest = { showStatusPicker = false }, modifier = Modifier.background(SpaPopup, RoundedCornerShape(12.dp)).border(1.dp, SpaPopupBorder, RoundedCornerShape(12.dp))) {
                        // Picking writes the exact uppercase value, which replaces any other
                        // casing kept from the record.
                        DropdownMenuItem(text = { Text("AKTIF", color = SpaTextPrimary) }, onClick = { showStatusPicker = false; status = "AKTIF" }, modifier = Modifier.background(if (status.equals("AKTIF", true)) SpaPopupSelected else SpaPopup))
                        DropdownMenuItem(text = { Text("NON AKTIF", color = SpaTextPrimary) }, onClick = { showStatusPicker = false; status = "NON AKTIF" }, modifier = Modifier.background(if (status.equals("NON AKTIF", true)) SpaPopupSelected else SpaPopup))
                    }
                }
                OutlinedTextField(value = note, onValueChange = { note = it }, label = { Text("Catatan Internal") }, minLines = 3, modifier = Modifier.fillMaxWidth())
            }
        },
        containerColor = SpaBackground
    )
}

@Composable
private fun ProductDropdownWithSearch(
    label: String,
    options: List<String>,
    selected: String,
    onSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    searchFirst: Boolean = false
) {
    var expanded by remember { mutableStateOf(false) }
    // Keyed on options, so a new options list clears any search text.
    var query by remember(options) { mutableStateOf("") }
    // A blank query shows every option. Otherwise matching is by substring, ignoring case.
    val filtered = options.filter { query.isBlank() || it.contains(query, ignoreCase = true) }
    Box(modifier = modifier) {
        OutlinedTextField(
            value = selected,
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            trailingIcon = { Text(if (expanded) "⌃" else "⌄", color = SpaTextSecondary, fontSize = 28.sp) }
        )
        Box(
            modifier = Modifier
                .matchParentSize()
                .clickable { expanded = true }
        )
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier
                .heightIn(max = 280.dp)
                .background(SpaPopup, RoundedCornerShape(12.dp))
                .border(1.dp, SpaPopupBorder, RoundedCornerShape(12.dp))
                .width(rememberDropdownAnchorWidth())
        ) {
            // Off by default. Without the field the query stays empty, so every option is listed.
            if (searchFirst) {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    singleLine = true,
                    leadingIcon = { Text("Cari", color = SpaTextSecondary, fontSize = 13.sp) },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp)
                )
            }
            // The menu closes before the choice is reported, and the query is cleared afterwards,
            // so the next opening shows the full list.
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
            // With no match, a single placeholder row is shown, and tapping it clears the query to
            // bring the full list back.
            if (filtered.isEmpty()) {
                DropdownMenuItem(
                    text = { Text("Data tidak ditemukan", color = SpaTextPrimary) },
                    onClick = { query = "" }
                )
            }
        }
    }
}

@Composable
private fun rememberDropdownAnchorWidth(): Dp {
    val density = LocalDensity.current
    val displayMetrics = LocalContext.current.resources.displayMetrics
    val configuredWidth = needsDialogFormWidth()
    return with(density) {
        val widthPx = if (configuredWidth) {
            displayMetrics.widthPixels
        } else {
            // The cap is applied in pixels, so 420dp is converted with the current density before
            // comparing.
            displayMetrics.widthPixels.coerceAtMost(420.dp.roundToPx())
        }
        // The menu width is the screen width, or that width capped at 420dp, minus 48dp. On a
        // 360dp-wide screen the cap does not bite and the menu is 312dp; on an 800dp screen it is
        // 372dp.
        widthPx.toDp() - 48.dp
    }
}
