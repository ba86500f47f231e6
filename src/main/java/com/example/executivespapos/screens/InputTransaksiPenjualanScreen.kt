/*
 * Runs the sales input of one room: load fetches the room, its transaction and the catalogue into
 * MutableState holders that the screen owns, and the screen then derives every total from those
 * holders on each recomposition. Lines are kept in two lists per kind: existing lines come from
 * the server with their ids, while new lines live only in memory until save posts both lists
 * together. A successful save clears the new lines and either closes the screen or calls load
 * again, so the saved lines come back as existing ones. Printing renders the bill as a PDF through
 * the Android print system. Load and save failures are shown in one shared message dialog and also
 * sent to the error log endpoint.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.BuildConfig
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.penjualan.AvailablePaket
import com.example.executivespapos.network.penjualan.AvailableProduct
import com.example.executivespapos.network.penjualan.AvailableTherapist
import com.example.executivespapos.network.penjualan.ErrorLogRequest
import com.example.executivespapos.network.penjualan.ExistingPackage
import com.example.executivespapos.network.penjualan.ExistingProduct
import com.example.executivespapos.network.penjualan.InputPenjualanData
import com.example.executivespapos.network.penjualan.PackageProduct
import com.example.executivespapos.network.penjualan.SaveInviteRequest
import com.example.executivespapos.network.penjualan.SavePackageRequest
import com.example.executivespapos.network.penjualan.SavePenjualanRequest
import com.example.executivespapos.network.penjualan.SaveProductRequest
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaBorder
import com.example.executivespapos.ui.theme.SpaError
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaTextMuted
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The palette of the sales screens. */
internal val UiGreen = SpaPrimary
internal val UiText = SpaTextPrimary
internal val UiRed = SpaError
internal val UiBorder = SpaBorder
internal val UiMuted = SpaTextMuted

/**
 * Both this function and the extension below format through formatCurrencyWithoutDecimals, so
 * screen totals and the printed bill share one money format.
 */
internal fun money(v: Double): String = formatCurrencyWithoutDecimals(v)

/**
 * The extension and the top-level function would otherwise both compile to a static money(double)
 * in the same file class, and that clash would not compile, so the extension gets its own JVM
 * name.
 */
@JvmName("moneyOf")
internal fun Double.money(): String = money(this)

/** "3" for whole quantities, else the decimal. */
internal fun formatQty(q: Double): String = if (q % 1.0 == 0.0) q.toLong().toString() else q.toString()

/**
 * An id missing from the map yields "-" instead of failing, so a line whose package has left the
 * catalogue still renders.
 */
internal fun Map<Long, AvailablePaket>.packageName(id: Long): String = this[id]?.nama_paket ?: "-"

/**
 * An unknown id counts as 0 hours, which later shows as 0 menit.
 */
internal fun Map<Long, AvailablePaket>.packageDuration(id: Long): Double = this[id]?.durasi_jam ?: 0.0

/** The package's price for the therapist's grade (the price table the server gave for this room and time). */
internal fun priceFor(therapistsById: Map<Long, AvailableTherapist>, paket: AvailablePaket, idKaryawan: Long): Double {
    // An unknown therapist, or one with no price for their grade, prices the line at 0.0 instead
    // of throwing, and that 0 then flows into the subtotal.
    val grade = therapistsById[idKaryawan]?.grade ?: return 0.0
    // Grade alone selects the price here, and the first entry in prices with that grade wins;
    // waktu is not consulted.
    return paket.prices.orEmpty().firstOrNull { it.grade == grade }?.harga_jual ?: 0.0
}

/** Ready therapists not on another line (the line's own therapist stays), with a price for their grade, by name. */
internal fun availableFor(
    current: InputPenjualanData,
    selectedTherapistIds: List<Long>,
    paket: AvailablePaket,
    currentLineTherapistId: Long?
): List<AvailableTherapist> = current.therapists
    .filter { it.id_therapist == currentLineTherapistId || (it.ready && it.id_therapist !in selectedTherapistIds) }
    .filter { t -> paket.prices.orEmpty().any { it.grade == t.grade } }
    .sortedWith(TherapistNameComparator())

/** One line per product: a product already on the bill gets one more. */
internal fun addProduct(
    product: AvailableProduct,
    existing: List<ExistingProduct>,
    setExisting: (List<ExistingProduct>) -> Unit,
    newLines: List<NewProductLine>,
    setNew: (List<NewProductLine>) -> Unit
) {
    // The order of the branches matters: a product already saved on the bill gets its quantity
    // raised, so the same product is never added as a second new line beside it.
    when {
        // Example: product 7 is saved with qty 2, and a tap makes it qty 3 while the new lines
        // stay as they were.
        existing.any { it.id_product == product.id_product } ->
            setExisting(existing.map { if (it.id_product == product.id_product) it.copy(qty = it.qty + 1) else it })
        // Because of this branch, each product has at most one new line, which keeps the
        // "new-<id>" keys in ProductContent unique.
        newLines.any { it.idProduct == product.id_product } ->
            setNew(newLines.map { if (it.idProduct == product.id_product) it.copy(qty = it.qty + 1) else it })
        else -> setNew(newLines + NewProductLine(product.id_product, 1.0))
    }
}

/**
 * Wraps a plain string as a composable slot for the title, text and label parameters below.
 */
private fun label(text: String): @Composable () -> Unit = { Text(text) }

@Composable
fun ProductCard(product: AvailableProduct, onClick: () -> Unit) {
    // The whole card is the click target, so one tap adds one unit through the caller's onClick.
    Column(
        Modifier.fillMaxWidth().background(SpaSurface, RoundedCornerShape(10.dp)).border(1.dp, UiBorder, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick).padding(8.dp)
    ) {
        Text(product.nama_product, color = UiText, fontWeight = FontWeight.SemiBold, maxLines = 1)
        Text(product.kategori_product, color = UiMuted, fontSize = 11.sp)
        Text(product.harga_jual.money(), color = UiGreen, fontSize = 13.sp)
    }
}

@Composable
fun ProductLineRow(nama_product: String, harga: Double, qty: Double, onChange: (Double) -> Unit, onRemove: () -> Unit) {
    Row(Modifier.fillMaxWidth().border(1.dp, UiBorder).padding(horizontal = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(nama_product, color = UiText, maxLines = 1)
            // The line total is computed here, not stored, e.g. 15000 at qty 2 shows 30000.
            Text((harga * qty).money(), color = UiMuted, fontSize = 12.sp)
        }
        // The minus button only acts when qty is above 1, so it never takes a line to zero;
        // onRemove is the only way to drop it. A fractional 1.5 still steps down to 0.5.
        IconButton(onClick = { if (qty > 1) onChange(qty - 1) }, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$_1216389992`)
        Text(formatQty(qty), color = UiText)
        // There is no upper bound on the plus button.
        IconButton(onClick = { onChange(qty + 1) }, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$_1602806143`)
        IconButton(onClick = onRemove, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$_2121345955`)
    }
}

@Composable
internal fun PackageCard(paket: AvailablePaket, typeRoom: String, grade: String, waktu: String, harga: Double, onAdd: () -> Unit) {
    // Unlike ProductCard, the card itself is not clickable; only the button inside calls onAdd.
    Column(Modifier.fillMaxWidth().background(SpaSurface, RoundedCornerShape(10.dp)).border(1.dp, UiBorder, RoundedCornerShape(10.dp)).padding(8.dp)) {
        Text(paket.nama_paket, color = UiText, fontWeight = FontWeight.SemiBold, maxLines = 1)
        // Underscores in waktu become spaces for display only; the value itself stays unchanged.
        Text("Grade $grade · ${waktu.replace('_', ' ')} · $typeRoom", color = UiMuted, fontSize = 11.sp)
        // Hours become whole minutes by truncation, e.g. 1.5 becomes 90 menit and 0.75 becomes 45.
        Text("${(paket.durasi_jam * 60).toInt()} menit · ${harga.money()}", color = UiGreen, fontSize = 13.sp)
        TextButton(onClick = onAdd, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$1479268373`)
    }
}

@Composable
internal fun PackageTableRow(
    nama_paket: String,
    products: List<PackageProduct>,
    durasi_jam: Double,
    harga: Double,
    nama_therapist: String,
    onEdit: () -> Unit,
    onRemove: (() -> Unit)? = null
) {
    // One bill line per package, with its bundled products listed under the name.
    Row(Modifier.fillMaxWidth().border(1.dp, UiBorder).padding(horizontal = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(nama_paket, color = UiText, fontWeight = FontWeight.Medium, maxLines = 1)
            products.forEach { Text("${it.nama_product} x${formatQty(it.qty)}", color = UiMuted, fontSize = 11.sp) }
            Text("${(durasi_jam * 60).toInt()} menit · $nama_therapist", color = UiMuted, fontSize = 12.sp)
        }
        Text(harga.money(), color = UiText)
        IconButton(onClick = onEdit, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$1030117809`)
        // The remove button appears only when a callback is passed, because the default is null.
        if (onRemove != null) IconButton(onClick = onRemove, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$749961484`)
    }
}

/** A therapist to pick for a package line (new or existing). */
private class TherapistPick(val title: String, val candidates: List<AvailableTherapist>, val current: Long?, val onPick: (AvailableTherapist) -> Unit)

@Composable
private fun TherapistPickDialog(pick: TherapistPick, onDismiss: () -> Unit) {
    /**
     * Keying remember on pick resets the highlighted choice to pick.current whenever a different
     * pick is shown, instead of carrying over the last dialog's selection.
     */
    val chosen = remember(pick) { mutableStateOf(pick.current) }
    /**
     * Confirming calls onPick before onDismiss, so the caller's list update happens before the
     * dialog state is cleared.
     */
    AlertDialog(
        onDismissRequest = onDismiss,
        title = label(pick.title),
        text = {
            Column(Modifier.heightIn(max = 320.dp).verticalScroll(rememberScrollState())) {
                // The empty message shows while the list is empty, and confirm then stays disabled
                // unless a current id was passed in.
                if (pick.candidates.isEmpty()) Text("Tidak ada therapist yang siap.", color = UiMuted)
                // A row is highlighted when its id equals the chosen one, and tapping a row only
                // moves the highlight; nothing is picked until confirm.
                pick.candidates.forEach { t ->
                    Text(
                        "${t.nama_therapist} (${t.grade})",
                        color = if (chosen.value == t.id_therapist) Color.Black else UiText,
                        modifier = Modifier.fillMaxWidth().background(if (chosen.value == t.id_therapist) UiGreen else Color.Transparent)
                            .clickable { chosen.value = t.id_therapist }.padding(10.dp)
                    )
                }
            }
        },
        confirmButton = {
            Button(
                onClick = { pick.candidates.firstOrNull { it.id_therapist == chosen.value }?.let { pick.onPick(it); onDismiss() } },
                enabled = chosen.value != null,
                content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$_251214600`
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$_463737211`) },
        containerColor = SpaSurface, titleContentColor = UiText, textContentColor = UiText
    )
}

@Composable
private fun Choice(title: String, value: String, options: List<Pair<Long?, String>>, enabled: Boolean, onSelect: (Long?) -> Unit) {
    // The open flag lives per Choice, so each dropdown opens and closes on its own.
    val open = remember { mutableStateOf(false) }
    Box {
        Text(
            "$title: $value", color = UiText,
            modifier = Modifier.fillMaxWidth().border(1.dp, UiBorder, RoundedCornerShape(8.dp)).clickable(enabled) { open.value = true }.padding(10.dp)
        )
        DropdownMenu(expanded = open.value, onDismissRequest = { open.value = false }) {
            // The selected id is passed as a nullable Long and the menu closes afterwards; the
            // caller maps the id back to its own value.
            options.forEach { (id, name) -> DropdownMenuItem(text = label(name), onClick = { onSelect(id); open.value = false }) }
        }
    }
}

/**
 * The sales input of one room: packages (card per grade and time band, then a therapist), products,
 * customer, invite, payment book, discount and totals with PPN; save/close, print and reprint of the
 * bill. A CLOSE transaction opens read-only, for its bill.
 */
@Composable
fun InputTransaksiPenjualanScreen(
    accessToken: String,
    username: String,
    idRoom: Long,
    transactionId: Long?,
    readOnlyClose: Boolean,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts true so the first frame shows the spinner rather than an empty error text before load
    // runs.
    val loading = remember { mutableStateOf(true) }
    val saving = remember { mutableStateOf(false) }
    // Non-null text opens the shared message dialog, and it is also the text shown under the back
    // button when no data could be loaded.
    val message = remember { mutableStateOf<String?>(null) }
    val data = remember { mutableStateOf<InputPenjualanData?>(null) }
    val formInitialized = remember { mutableStateOf(false) }
    val companyName = remember { mutableStateOf("") }
    val companyAddress = remember { mutableStateOf("") }
    val customer = remember { mutableStateOf("") }
    // Holds one of "NONE", "THERAPIST" or "GRO"; the choice handler and load write only these
    // values.
    val inviteType = remember { mutableStateOf("NONE") }
    val inviteTherapist = remember { mutableStateOf<Long?>(null) }
    val inviteGro = remember { mutableStateOf<Long?>(null) }
    val paymentBook = remember { mutableStateOf<Long?>(null) }
    // The raw text typed in the discount field; totals ignore it until the apply button copies it
    // into appliedDiscount or discountPercent.
    val discountText = remember { mutableStateOf("") }
    val appliedDiscount = remember { mutableStateOf(0.0) }
    val discountPercent = remember { mutableStateOf(0) }
    // "NOMINAL" or "PERSEN"; it decides which of the two applied values counts in discountFinal
    // and in the save request.
    val discountMode = remember { mutableStateOf("NOMINAL") }
    // Existing lines carry server ids and are sent back with them; new lines have no id until a
    // save and reload turn them into existing ones.
    val existingPackages = remember { mutableStateOf(listOf<ExistingPackage>()) }
    val newPackages = remember { mutableStateOf(listOf<NewPackageLine>()) }
    val existingProducts = remember { mutableStateOf(listOf<ExistingProduct>()) }
    val newProducts = remember { mutableStateOf(listOf<NewProductLine>()) }
    // Set by tapping a package card, and it opens the therapist picker that creates a new package
    // line.
    val pendingPackage = remember { mutableStateOf<PendingPackageDialog?>(null) }
    // Set when changing the therapist of a line that is already listed, and it opens the same
    // picker dialog.
    val therapistPick = remember { mutableStateOf<TherapistPick?>(null) }
    val showReprint = remember { mutableStateOf(false) }
    val alasanReprint = remember { mutableStateOf("") }
    val confirmClose = remember { mutableStateOf(false) }
    val showDiscountMenu = remember { mutableStateOf(false) }

    // The keys restart the load whenever the room, the transaction or the mode changes. load runs
    // inside this effect, while the error reports it triggers are launched on the screen's scope.
    LaunchedEffect(idRoom, transactionId, readOnlyClose) {
        load(scope, loading, accessToken, idRoom, transactionId, readOnlyClose, data, companyName, companyAddress, formInitialized,
            customer, inviteType, inviteTherapist, inviteGro, paymentBook, discountText, appliedDiscount, discountPercent, discountMode,
            existingPackages, existingProducts, context, message)
    }

    // A single read of the loaded data for this composition; every total below is computed from it
    // and from the line lists.
    val current = data.value
    Box(Modifier.fillMaxSize().background(SpaBackground)) {
        // Until data arrives, only the back button shows, with either the spinner or the load
        // error beneath it.
        if (current == null) {
            Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(onClick = onClose, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$1970736788`)
                if (loading.value) CircularProgressIndicator(color = UiGreen) else Text(message.value.orEmpty(), color = UiRed)
            }
            return@Box
        }
        val therapistsById = current.therapists.associateBy { it.id_therapist }
        val paketsById = current.pakets.associateBy { it.id_paket }
        // Therapists from both saved and new package lines are collected here, so availableFor can
        // keep one therapist from being placed on two lines.
        val selectedTherapistIds = existingPackages.value.map { it.id_therapist } + newPackages.value.map { it.idTherapist }
        val priceForLine = PriceForFunction(therapistsById)
        val available = AvailableForFunction(current, selectedTherapistIds)
        // Saved package lines use the harga stored on them, while new lines are priced now from
        // the therapist's grade. A new line whose package is missing from the catalogue counts as
        // 0.
        val packageSubtotal = existingPackages.value.sumOf { it.harga } +
            newPackages.value.sumOf { line -> paketsById[line.idPaket]?.let { priceForLine(it, line.idTherapist) } ?: 0.0 }
        val productsById = current.products.associateBy { it.id_product }
        // New products whose id is not in the catalogue also count as 0.
        val productSubtotal = existingProducts.value.sumOf { it.harga * it.qty } +
            newProducts.value.sumOf { (productsById[it.idProduct]?.harga_jual ?: 0.0) * it.qty }
        val subtotal = packageSubtotal + productSubtotal
        // Percent mode takes a share of the subtotal, and nominal mode takes the applied amount;
        // both are capped at the subtotal. Example: with a subtotal of 200000, 10% gives 20000,
        // while a nominal 250000 is capped to 200000 and leaves a DPP of 0.
        val discountFinal = (if (discountMode.value == "PERSEN") subtotal * discountPercent.value / 100.0 else appliedDiscount.value).coerceAtMost(subtotal)
        val dpp = subtotal - discountFinal
        // PPN is charged on the amount after the discount. Example: a DPP of 180000 at a ppn of 11
        // gives a tax of 19800 and a grand total of 199800.
        val tax = dpp * current.ppn / 100.0
        val grandTotal = dpp + tax
        // The comparison ignores case and accepts either field. Table rooms are allowed to CLOSE
        // without a package (see save).
        val locationIsTable = "TABLE".equals(current.room.lokasi, true) || "TABLE".equals(current.room.type_room, true)
        // This is true for a sale with no transaction yet, as well as for one not printed before.
        val shouldRecordPrint = current.transaction?.sudah_dicetak != true
        // Falls back to the id the screen was opened with when the loaded data carries no
        // transaction.
        val txId = current.transaction?.id_penjualan ?: transactionId
        val print: () -> Unit = {
            scope.launch {
                printTransaksiPenjualan(readOnlyClose, txId, context, current, shouldRecordPrint, accessToken, message, saving, username,
                    packageSubtotal, productSubtotal, subtotal, discountFinal, dpp, tax, grandTotal, companyName, companyAddress,
                    existingPackages, newPackages, existingProducts, newProducts, scope, loading, idRoom, data, formInitialized, customer,
                    inviteType, inviteTherapist, inviteGro, paymentBook, discountText, appliedDiscount, discountPercent, discountMode,
                    locationIsTable, onClose)
            }
        }
        // This passes closeAfter as true and an onSaved that does nothing, so a successful save
        // ends in onClose rather than a reload.
        val saveAndClose: (String) -> Unit = { action ->
            scope.launch {
                save(readOnlyClose, scope, message, paymentBook, inviteType, inviteTherapist, inviteGro, saving, txId, current, discountFinal,
                    locationIsTable, accessToken, onClose, customer, existingPackages, newPackages, existingProducts, newProducts, loading,
                    idRoom, data, companyName, companyAddress, formInitialized, discountText, appliedDiscount, discountPercent, discountMode,
                    context, action, true, null, onSaved = { })
            }
        }

        Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // The back button closes at once when the screen is read-only or there are no new
                // lines. Otherwise it runs a SAVE first and closes only if that save succeeds;
                // edits to existing lines alone take the direct close.
                OutlinedButton(
                    onClick = { if (readOnlyClose || (newPackages.value.isEmpty() && newProducts.value.isEmpty())) onClose() else saveAndClose("SAVE") }, enabled = !saving.value,
                    content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$1970736788`
                )
                Text(current.room.nama_room, color = UiText, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                // Shows the transaction's number, falling back to the number carried at the top
                // level of the loaded data.
                Text((current.transaction?.no_penjualan ?: current.no_penjualan).orEmpty(), color = SpaTextSecondary)
                if (readOnlyClose) Text("CLOSE", color = UiRed, fontWeight = FontWeight.Bold)
            }
            Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Column(Modifier.weight(1f).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A CLOSE transaction lists its saved packages only, with no catalogue to add
                    // from.
                    if (readOnlyClose) {
                        val items = existingPackages.value
                        LazyColumn(Modifier.weight(1f)) {
                            items(items.size, key = `InputTransaksiPenjualanScreenKt$ReadOnlyPackageContent$lambda$402$lambda$401$lambda$400$$inlined$items$default$2`({ it: ExistingPackage -> it.id_penjualan_paket }, items),
                                contentType = `InputTransaksiPenjualanScreenKt$ReadOnlyPackageContent$lambda$402$lambda$401$lambda$400$$inlined$items$default$3`(`InputTransaksiPenjualanScreenKt$ReadOnlyPackageContent$lambda$402$lambda$401$lambda$400$$inlined$items$default$1`, items)
                            ) { index -> ReadOnlyPackageItem(items, index, paketsById) }
                        }
                    } else {
                        // One card is made per package price entry, so a package priced for grades
                        // A and B in two time bands yields four cards.
                        val entries = current.pakets.flatMap { p -> p.prices.orEmpty().map { PackageCardEntry(p, it.grade, it.waktu, it.harga_jual) } }
                        // A tap records the card's package, grade, time band, price and candidate
                        // list, which opens the picker at the bottom of this screen.
                        val grid = PackageGridItem(entries, available, current) { paket, grade, waktu, harga, list ->
                            pendingPackage.value = PendingPackageDialog(paket, current.room.type_room, grade, waktu, harga, list)
                        }
                        LazyVerticalGrid(GridCells.Adaptive(150.dp), Modifier.height(230.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            // Keys join id, grade and waktu. Two price entries with the same grade
                            // and waktu for one package would share a key, and the lazy grid
                            // throws on duplicate keys.
                            items(entries.size, key = PackageGridKey({ "${it.paket.id_paket}-${it.grade}-${it.waktu}" }, entries),
                                contentType = PackageGridContentType(PackageGridNullContentType, entries)) { i -> grid(this, i) }
                        }
                        // Changing the therapist on a saved line also re-prices it from the new
                        // therapist's grade, because a saved line's harga is what the package
                        // subtotal reads.
                        val existingRow = PackageItemRow(existingPackages.value, current, available) { line, paket, list ->
                            therapistPick.value = TherapistPick("Ganti Therapist · ${paket.nama_paket}", list, line.id_therapist) { t ->
                                existingPackages.value = existingPackages.value.map {
                                    // Only the line with the matching id_penjualan_paket is
                                    // replaced; the rest keep their values.
                                    if (it.id_penjualan_paket == line.id_penjualan_paket) it.copy(id_therapist = t.id_therapist, nama_therapist = t.nama_therapist, grade = t.grade,
                                        harga = priceFor(therapistsById, paket, t.id_therapist)) else it
                                }
                            }
                        }
                        val newLines = newPackages.value
                        // A new line stores only the therapist id, and its price is recomputed
                        // through priceForLine on every recomposition.
                        val newRow = PackageNewItemRow(newLines, current, available, priceForLine, { line, paket, list ->
                            therapistPick.value = TherapistPick("Ganti Therapist · ${paket.nama_paket}", list, line.idTherapist) { t ->
                                newPackages.value = newPackages.value.map { if (it.key == line.key) it.copy(idTherapist = t.id_therapist) else it }
                            }
                        }, { newPackages.value = it }, newLines)
                        val existingItems = existingPackages.value
                        LazyColumn(Modifier.weight(1f)) {
                            // Saved package rows get no key, so the list tracks them by position.
                            items(existingItems.size, contentType = PackageTypeOf(PackageContentType, existingItems)) { i -> existingRow(this, i) }
                            // New lines are keyed by the random UUID given when they were added,
                            // so two lines for the same package stay distinct.
                            items(newLines.size, key = PackageListKey({ it.key }, newLines),
                                contentType = PackageListContentType(PackageListNullContentType, newLines)) { i -> newRow(this, i) }
                        }
                    }
                }
                ProductContent(current, readOnlyClose, existingProducts, newProducts, Modifier.weight(1f))
                // The side panel has a fixed width and scrolls on its own, while the two lists
                // share the remaining width.
                Column(Modifier.width(320.dp).fillMaxHeight().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The name is trimmed on save, and an empty name is sent as null.
                    OutlinedTextField(
                        value = customer.value, onValueChange = { customer.value = it }, enabled = !readOnlyClose, singleLine = true,
                        label = label("Nama Customer"), modifier = Modifier.fillMaxWidth(),
                        trailingIcon = { if (!readOnlyClose && customer.value.isNotEmpty()) IconButton(onClick = { customer.value = "" }, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$1877993997`) }
                    )
                    // Menu ids 0, 1 and 2 map to the stored strings. Switching the type keeps the
                    // earlier therapist or GRO id, but save sends only the id that matches the
                    // current type.
                    Choice("Invite", when (inviteType.value) { "THERAPIST" -> "Therapist"; "GRO" -> "GRO"; else -> "Tanpa Invite" },
                        listOf(0L to "Tanpa Invite", 1L to "Therapist", 2L to "GRO"), !readOnlyClose) {
                        inviteType.value = when (it) { 1L -> "THERAPIST"; 2L -> "GRO"; else -> "NONE" }
                    }
                    // This list holds every therapist sorted by name, not only the ready ones
                    // offered for package lines.
                    if (inviteType.value == "THERAPIST") Choice("Therapist Invite", therapistsById[inviteTherapist.value]?.nama_therapist ?: "-",
                        current.therapists.sortedWith(TherapistNameComparator()).map { it.id_therapist to it.nama_therapist }, !readOnlyClose) { inviteTherapist.value = it }
                    if (inviteType.value == "GRO") Choice("GRO", current.gro_users.firstOrNull { it.id_user == inviteGro.value }?.username ?: "-",
                        current.gro_users.map { it.id_user to it.username }, !readOnlyClose) { inviteGro.value = it }
                    // Load preselects a book, and save refuses to run without one.
                    Choice("Buku Pembayaran", current.books.firstOrNull { it.id_buku == paymentBook.value }?.nama_buku ?: "-",
                        current.books.map { it.id_buku to it.nama_buku }, !readOnlyClose) { paymentBook.value = it }
                    // Switching mode clears the typed text but not the applied values. Example:
                    // after applying a nominal 50000 the stored percent is 0, so switching to
                    // PERSEN shows no discount until a percent is applied.
                    if (!readOnlyClose) Row(verticalAlignment = Alignment.CenterVertically) {
                        `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$_610646224`()
                        Text(" (${if (discountMode.value == "PERSEN") "%" else "Rp"})", color = UiMuted)
                        Box {
                            IconButton(onClick = { showDiscountMenu.value = true }, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$2050912914`)
                            DropdownMenu(expanded = showDiscountMenu.value, onDismissRequest = { showDiscountMenu.value = false }) {
                                listOf("NOMINAL" to "Nominal (Rp)", "PERSEN" to "Persen (%)").forEach { (mode, name) ->
                                    DropdownMenuItem(text = label(name), onClick = { discountMode.value = mode; discountText.value = ""; showDiscountMenu.value = false })
                                }
                            }
                        }
                    }
                    if (!readOnlyClose) Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // In percent mode only digits are kept, at most three, so "12a5" becomes
                        // "125"; nominal text goes through normalizeCurrencyInput.
                        OutlinedTextField(
                            value = discountText.value, singleLine = true, modifier = Modifier.weight(1f),
                            onValueChange = { discountText.value = if (discountMode.value == "PERSEN") it.filter(Char::isDigit).take(3) else normalizeCurrencyInput(it) },
                            label = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$318513871`
                        )
                        // Applying sets one discount value and zeroes the other, so only one kind
                        // is ever stored.
                        Button(onClick = {
                            if (discountMode.value == "PERSEN") {
                                // The percent is clamped to 0..100, so "150" applies as 100 and
                                // text that fails to parse applies as 0.
                                discountPercent.value = (discountText.value.toIntOrNull() ?: 0).coerceIn(0, 100); appliedDiscount.value = 0.0
                            } else {
                                appliedDiscount.value = parseCurrencyToDouble(discountText.value); discountPercent.value = 0
                            }
                        }, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$_1587623957`)
                    }
                    TotalLine("Paket", packageSubtotal)
                    TotalLine("Product", productSubtotal)
                    TotalLine("Subtotal", subtotal)
                    // The discount row shows the amount as a negative value.
                    TotalLine(if (discountMode.value == "PERSEN") "Discount ${discountPercent.value}%" else "Discount", -discountFinal)
                    TotalLine("DPP", dpp)
                    TotalLine("PPN ${formatQty(current.ppn)}%", tax)
                    TotalLine("Grand Total", grandTotal, bold = true)
                    // A bill that has already been printed asks for a reprint reason first;
                    // otherwise it prints directly.
                    Button(onClick = { if (current.transaction?.sudah_dicetak == true) showReprint.value = true else print() }, enabled = !saving.value,
                        modifier = Modifier.fillMaxWidth(), content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$1433688731`)
                    // Closing always goes through a confirmation that shows the grand total.
                    if (!readOnlyClose) Button(onClick = { confirmClose.value = true }, enabled = !saving.value, modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = UiGreen), content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$287373124`)
                }
            }
        }
        // The spinner overlays the form both while saving and while the reload after a save runs.
        if (saving.value || loading.value) CircularProgressIndicator(color = UiGreen, modifier = Modifier.align(Alignment.Center))

        // Confirming a therapist appends a new line with a fresh UUID key. The dialog calls onPick
        // and then the dismiss lambda, which clears pendingPackage.
        pendingPackage.value?.let { pending ->
            TherapistPickDialog(TherapistPick("${pending.paket.nama_paket} · Grade ${pending.grade}", pending.candidates, null) { t ->
                newPackages.value = newPackages.value + NewPackageLine(UUID.randomUUID().toString(), pending.paket.id_paket, t.id_therapist)
            }) { pendingPackage.value = null }
        }
        therapistPick.value?.let { TherapistPickDialog(it) { therapistPick.value = null } }
        // A blank reason only raises the message dialog and leaves the reprint dialog open;
        // otherwise the dialog closes before the print starts.
        if (showReprint.value) AlertDialog(
            onDismissRequest = { showReprint.value = false },
            title = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$2068028717`,
            text = { OutlinedTextField(value = alasanReprint.value, onValueChange = { alasanReprint.value = it }, label = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$2066370482`) },
            confirmButton = {
                TextButton(onClick = {
                    if (alasanReprint.value.isBlank()) { message.value = "Alasan reprint wajib diisi."; return@TextButton }
                    showReprint.value = false
                    scope.launch {
                        // This uses the totals and lists captured in this composition, not values
                        // read again after the launch.
                        printAndRecordTransaction(txId, context, current, accessToken, alasanReprint.value.trim(), message, saving, username,
                            packageSubtotal, productSubtotal, subtotal, discountFinal, dpp, tax, grandTotal, companyName, companyAddress,
                            existingPackages, newPackages, existingProducts, newProducts, scope, loading, idRoom, readOnlyClose, data, formInitialized,
                            customer, inviteType, inviteTherapist, inviteGro, paymentBook, discountText, appliedDiscount, discountPercent, discountMode)
                        // The reason is cleared only after the call returns, so a failure inside
                        // it leaves the text for another try.
                        alasanReprint.value = ""
                    }
                }, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$511509268`)
            },
            dismissButton = { TextButton(onClick = { showReprint.value = false }, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$_1483793454`) }
        )
        // Confirming runs saveAndClose with CLOSE, which save rejects for a non-table room with no
        // packages.
        if (confirmClose.value) AlertDialog(
            onDismissRequest = { confirmClose.value = false },
            title = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$1301395500`,
            text = label("Selesaikan dan tutup transaksi ${current.room.nama_room}? Total ${grandTotal.money()}"),
            confirmButton = { TextButton(onClick = { confirmClose.value = false; saveAndClose("CLOSE") }, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$1771980773`) },
            dismissButton = { TextButton(onClick = { confirmClose.value = false }, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$2107310867`) }
        )
        // A single dialog serves load and save errors as well as the validation messages from save
        // and reprint.
        message.value?.let { text ->
            AlertDialog(
                onDismissRequest = { message.value = null },
                title = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$1301395500`,
                text = label(text),
                confirmButton = { TextButton(onClick = { message.value = null }, content = `ComposableSingletons$InputTransaksiPenjualanScreenKt`.`lambda$1771980773`) }
            )
        }
    }
}

@Composable
private fun TotalLine(name: String, value: Double, bold: Boolean = false) {
    Row(Modifier.fillMaxWidth()) {
        Text(name, color = UiText, modifier = Modifier.weight(1f), fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal)
        // The grand total row alone uses bold text and the green colour.
        Text(value.money(), color = if (bold) UiGreen else UiText, textAlign = TextAlign.End, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal)
    }
}

/** The product grid and the bill's product lines (existing and new); read-only lines for a CLOSE transaction. */
@Composable
private fun ProductContent(
    current: InputPenjualanData,
    readOnlyClose: Boolean,
    existingProducts: MutableState<List<ExistingProduct>>,
    newProducts: MutableState<List<NewProductLine>>,
    modifier: Modifier
) {
    Column(modifier.fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        val existing = existingProducts.value
        val setExisting: (List<ExistingProduct>) -> Unit = { existingProducts.value = it }
        val newLines = newProducts.value
        val setNew: (List<NewProductLine>) -> Unit = { newProducts.value = it }
        // Read-only mode shows only the saved product lines and returns before the product grid is
        // built.
        if (readOnlyClose) {
            val row = inputTransaksiPenjualanReadOnlyProductItem(existing)
            LazyColumn(Modifier.weight(1f)) {
                items(existing.size, key = ReadOnlyProductKey({ it: ExistingProduct -> it.id_penjualan_product }, existing),
                    contentType = ReadOnlyProductContentType(ReadOnlyProductNullContentType, existing)) { i -> row(this, i) }
            }
            return@Column
        }
        val products = current.products
        val card = ProductGridItem(products, existing, setExisting, newLines, setNew)
        LazyVerticalGrid(GridCells.Adaptive(120.dp), Modifier.height(230.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Product cards have no key, so the grid tracks them by position.
            items(products.size, contentType = `InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$507$lambda$506$$inlined$items$default$4`(ProductContentType, products)
            ) { i -> card.invoke(this, i, currentComposer, 0) }
        }
        val existingRow = ProductItemRow(existing, setExisting, existing)
        val newRow = ProductNewItemRow(newLines, current.products, setNew, newLines)
        LazyColumn(Modifier.weight(1f)) {
            items(existing.size, key = `InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$518$lambda$517$$inlined$items$default$2`({ it.id_penjualan_product }, existing),
                contentType = `InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$518$lambda$517$$inlined$items$default$3`(`InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$518$lambda$517$$inlined$items$default$1`, existing)
            ) { i -> existingRow.invoke(this, i, currentComposer, 0) }
            // "new-" plus the product id is unique only because addProduct keeps one new line per
            // product.
            items(newLines.size, key = `InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$518$lambda$517$$inlined$items$default$6`({ "new-${it.idProduct}" }, newLines),
                contentType = `InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$518$lambda$517$$inlined$items$default$7`(`InputTransaksiPenjualanScreenKt$ProductContent$lambda$519$lambda$518$lambda$517$$inlined$items$default$5`, newLines)
            ) { i -> newRow.invoke(this, i, currentComposer, 0) }
        }
    }
}

/**
 * Loads the form: the room, its transaction, the catalogue and lists (GET api/penjualan/input-data),
 * then the company's name and address for the bill. A failure is shown and reported.
 */
internal suspend fun load(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    token: String,
    idRoom: Long,
    idTransaksi: Long?,
    readOnly: Boolean,
    data: MutableState<InputPenjualanData?>,
    companyName: MutableState<String>,
    companyAddress: MutableState<String>,
    formInitialized: MutableState<Boolean>,
    customer: MutableState<String>,
    inviteType: MutableState<String>,
    inviteTherapist: MutableState<Long?>,
    inviteGro: MutableState<Long?>,
    paymentBook: MutableState<Long?>,
    discountText: MutableState<String>,
    appliedDiscount: MutableState<Double>,
    discountPercent: MutableState<Int>,
    discountMode: MutableState<String>,
    existingPackages: MutableState<List<ExistingPackage>>,
    existingProducts: MutableState<List<ExistingProduct>>,
    context: Context,
    messageState: MutableState<String?>
) {
    // The finally block resets this flag on every path, including the early return below.
    loading.value = true
    try {
        val response = fetchInputPenjualan(token, idRoom, idTransaksi, readOnly)
        val body = response.body()
        val loaded = body?.data
        // A non-2xx code, success not true or missing data all count as failure.
        if (!response.isSuccessful || body?.success != true || loaded == null) {
            val text = friendlyHttpError("data transaksi", response.code(), body?.message)
            messageState.value = text
            // The HTTP code and the raw error body go to the error log.
            reportInputError(idTransaksi, context, scope, token, "LOAD", text, httpCode = response.code(), responseBody = response.errorBody()?.string(), idPengajuan = idTransaksi)
            return
        }
        val trx = loaded.transaction
        // A sale with no transaction yet leaves these fields at their empty defaults.
        customer.value = trx?.nama_customer.orEmpty()
        inviteType.value = trx?.invite?.jenis_invite ?: "NONE"
        inviteTherapist.value = trx?.invite?.id_therapist
        inviteGro.value = trx?.invite?.id_user
        // The transaction's book takes precedence, then the one already chosen, then the first
        // book in the list.
        paymentBook.value = trx?.id_buku ?: paymentBook.value ?: loaded.books.firstOrNull()?.id_buku
        // Percent mode is chosen only when diskon_persen is above 0.
        discountMode.value = if ((trx?.diskon_persen ?: 0.0) > 0) "PERSEN" else "NOMINAL"
        // Truncates to a whole number, so 12.5 becomes 12.
        discountPercent.value = trx?.diskon_persen?.toInt() ?: 0
        appliedDiscount.value = trx?.diskon ?: 0.0
        // Refills the input with whichever discount applies, formatted as currency text in nominal
        // mode.
        discountText.value = when {
            discountPercent.value > 0 -> discountPercent.value.toString()
            appliedDiscount.value > 0 -> formatCurrencyInputText(appliedDiscount.value)
            else -> ""
        }
        // Saved lines are replaced from the server. New lines are left alone here; save clears
        // them before it calls load.
        existingPackages.value = trx?.packages.orEmpty()
        existingProducts.value = trx?.products_selected.orEmpty()
        // data is set after the form fields, so the first composition that shows the form already
        // has their values.
        data.value = loaded
        // A failed settings call is ignored, and the company name and address keep their previous
        // values.
        runCatching { ApiClient.settingApi.getSetting("Bearer $token").body()?.data?.profile }.getOrNull()?.let {
            companyName.value = it.nama_perusahaan.orEmpty()
            companyAddress.value = it.Alamat_perusahaan.orEmpty()
        }
        formInitialized.value = true
    } catch (e: Exception) {
        val text = friendlyExceptionError("data transaksi", e)
        messageState.value = text
        reportInputError(idTransaksi, context, scope, token, "LOAD", text, throwable = e, idPengajuan = idTransaksi)
    } finally {
        loading.value = false
    }
}

/**
 * Saves the form (POST api/penjualan/input-transaksi) with the action: SAVE, PRINT or CLOSE. On success
 * the form is loaded again (the new lines are now the transaction's), then onSaved gets the sale's id,
 * and the screen closes when closeAfter is set.
 */
internal suspend fun save(
    readOnlyClose: Boolean,
    scope: CoroutineScope,
    message: MutableState<String?>,
    paymentBook: MutableState<Long?>,
    inviteType: MutableState<String>,
    inviteTherapist: MutableState<Long?>,
    inviteGro: MutableState<Long?>,
    saving: MutableState<Boolean>,
    transactionId: Long?,
    current: InputPenjualanData,
    discountFinal: Double,
    locationIsTable: Boolean,
    accessToken: String,
    onClose: () -> Unit,
    customer: MutableState<String>,
    existingPackages: MutableState<List<ExistingPackage>>,
    newPackages: MutableState<List<NewPackageLine>>,
    existingProducts: MutableState<List<ExistingProduct>>,
    newProducts: MutableState<List<NewProductLine>>,
    loading: MutableState<Boolean>,
    idRoom: Long,
    data: MutableState<InputPenjualanData?>,
    companyName: MutableState<String>,
    companyAddress: MutableState<String>,
    formInitialized: MutableState<Boolean>,
    discountText: MutableState<String>,
    appliedDiscount: MutableState<Double>,
    discountPercent: MutableState<Int>,
    discountMode: MutableState<String>,
    context: Context,
    action: String,
    closeAfter: Boolean,
    alasanReprint: String?,
    onSaved: suspend (Long) -> Unit
) {
    // Read-only mode never saves, and it also leaves no message.
    if (readOnlyClose) return
    val book = paymentBook.value
    // The first failing check wins, so a missing book is reported before any invite problem.
    val refusal = when {
        book == null -> "Pilih buku pembayaran terlebih dahulu."
        inviteType.value == "THERAPIST" && inviteTherapist.value == null -> "Pilih therapist yang mengundang."
        inviteType.value == "GRO" && inviteGro.value == null -> "Pilih GRO yang mengundang."
        // Closing needs at least one package line, saved or new, unless the room is a table.
        action == "CLOSE" && !locationIsTable && existingPackages.value.isEmpty() && newPackages.value.isEmpty() ->
            "Tambahkan minimal satu paket sebelum menutup transaksi."
        else -> null
    }
    if (refusal != null) { message.value = refusal; return }
    // Saved lines go back with their ids and times, while new lines go with a null id.
    val request = SavePenjualanRequest(
        id_penjualan = transactionId,
        id_room = idRoom,
        nama_customer = customer.value.trim().ifEmpty { null },
        invite = SaveInviteRequest(inviteType.value, inviteTherapist.value.takeIf { inviteType.value == "THERAPIST" }, inviteGro.value.takeIf { inviteType.value == "GRO" }),
        id_buku = book!!,
        diskon = if (discountMode.value == "PERSEN") 0.0 else discountFinal,
        diskon_persen = if (discountMode.value == "PERSEN") discountPercent.value.toDouble() else 0.0,
        packages = existingPackages.value.map { SavePackageRequest(it.id_penjualan_paket, it.id_paket, it.id_therapist, it.jam_masuk, it.jam_keluar) } +
            newPackages.value.map { SavePackageRequest(null, it.idPaket, it.idTherapist) },
        products = existingProducts.value.map { SaveProductRequest(it.id_penjualan_product, it.id_product, it.qty) } +
            newProducts.value.map { SaveProductRequest(null, it.idProduct, it.qty) },
        action = action,
        alasan_reprint = alasanReprint
    )
    // Set only after validation passes, so a refusal never shows the spinner.
    saving.value = true
    try {
        val response = ApiClient.inputPenjualanApi.saveTransaction("Bearer $accessToken", request)
        val body = response.body()
        val result = body?.data
        if (!response.isSuccessful || body?.success != true || result == null) {
            val raw = response.errorBody()?.string()
            // The server's message comes first, then a "message" field pulled from the raw error
            // text, then a generic text. Example: an error body {"message":"Room penuh"} yields
            // "Room penuh".
            val text = body?.message ?: raw?.let { Regex("\"message\"\\s*:\\s*\"([^\"]*)\"").find(it)?.groupValues?.get(1) }
                ?: friendlyHttpError("simpan transaksi", response.code(), null)
            message.value = text
            reportInputError(transactionId, context, scope, accessToken, "SAVE", text, httpCode = response.code(), responseBody = raw, idPengajuan = transactionId)
            return
        }
        // New lines are cleared before the reload so they are not counted twice once they return
        // as saved lines.
        newPackages.value = emptyList()
        newProducts.value = emptyList()
        // With closeAfter set, onSaved runs, then onClose, and there is no reload.
        if (closeAfter) { onSaved(result.id_penjualan); onClose(); return }
        // The reload uses the id returned by the server and OPEN mode, so a new sale continues as
        // the saved one.
        load(scope, loading, accessToken, idRoom, result.id_penjualan, false, data, companyName, companyAddress, formInitialized, customer,
            inviteType, inviteTherapist, inviteGro, paymentBook, discountText, appliedDiscount, discountPercent, discountMode,
            existingPackages, existingProducts, context, message)
        onSaved(result.id_penjualan)
    } catch (e: Exception) {
        val text = friendlyExceptionError("simpan transaksi", e)
        message.value = text
        reportInputError(transactionId, context, scope, accessToken, "SAVE", text, throwable = e, idPengajuan = transactionId)
    } finally {
        saving.value = false
    }
}

/** Reports a failure of the sales input to POST api/penjualan/error-log; a failing report is dropped. */
internal fun reportInputError(
    transactionId: Long?,
    context: Context,
    scope: CoroutineScope,
    accessToken: String,
    tahapan: String,
    errorMessage: String,
    throwable: Throwable? = null,
    httpCode: Int? = null,
    responseBody: String? = null,
    idPengajuan: Long? = null
) {
    // The report runs on its own coroutine in the given scope, so the caller does not wait for it;
    // it is cancelled along with that scope.
    scope.launch {
        // Any failure of the log call is swallowed, so reporting never raises a second error.
        runCatching {
            ApiClient.inputPenjualanApi.logAndroidError(
                "Bearer $accessToken",
                ErrorLogRequest(
                    module = "INPUT_PENJUALAN",
                    action = tahapan,
                    message_user = errorMessage,
                    message_error = throwable?.message,
                    exception = throwable?.javaClass?.name,
                    stack_trace = throwable?.stackTraceToString(),
                    http_status = httpCode,
                    response_data = responseBody,
                    request_data = "transaction=$transactionId",
                    id_penjualan = idPengajuan ?: transactionId,
                    device_info = "${Build.MANUFACTURER} ${Build.MODEL} (${context.packageName})",
                    app_version = BuildConfig.VERSION_NAME
                )
            )
        }
    }
}

/**
 * Without a sale number, the name uses a ddMMyyyy-HHmmss stamp of the current time in Locale.US.
 */
internal fun buildPrintDocumentName(noPenjualan: String?): String =
    "Bill#" + (noPenjualan ?: SimpleDateFormat("ddMMyyyy-HHmmss", Locale.US).format(Date()))

/** Hands the bill to the Android print system; render draws it for the attributes chosen there. */
internal fun launchSystemPrint(context: Context, documentName: String, render: (PrintAttributes) -> PdfDocument): PrintJob? {
    // Returns null when no print service is available, and no job starts.
    val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return null
    // The request starts at A5 with no margins; the print dialog may change this later.
    val initial = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A5).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
    return printManager.print(documentName, object : PrintDocumentAdapter() {
        // onLayout writes this field and onWrite reads it, so the PDF is drawn for the attributes
        // of the last layout.
        private var attributes: PrintAttributes = initial
        override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?, cancellationSignal: CancellationSignal?, callback: LayoutResultCallback?, extras: Bundle?) {
            if (cancellationSignal?.isCanceled == true) { callback?.onLayoutCancelled(); return }
            newAttributes?.let { attributes = it }
            // The layout reports changed content every time and gives no page count, so the system
            // asks for a new write after each layout.
            callback?.onLayoutFinished(PrintDocumentInfo.Builder(documentName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true)
        }
        override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor?, cancellationSignal: CancellationSignal?, callback: WriteResultCallback?) {
            if (destination == null) { callback?.onWriteFailed("Destination printer tidak tersedia"); return }
            try {
                // The bill is rendered again on each write, from the lists captured by render.
                val pdf = render(attributes)
                FileOutputStream(destination.fileDescriptor).use { pdf.writeTo(it) }
                pdf.close()
                // All pages are reported as written, whatever range was requested.
                callback?.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (e: Exception) {
                // A failed render or write is reported to the print system with the exception's
                // message.
                callback?.onWriteFailed(e.message)
            }
        }
    }, initial)
}

/** Waits until the print job ends; true only when it completed. Gives up after two minutes. */
internal suspend fun waitForPrintJob(job: PrintJob): Boolean {
    // The loop polls every 250 ms and stops after 120000 ms, which is 480 polls.
    var waited = 0L
    while (!job.isCompleted && !job.isFailed && !job.isCancelled && waited < 120_000L) {
        delay(250)
        waited += 250
    }
    // A failed job, a cancelled job and a timeout all return false.
    return job.isCompleted
}

/**
 * The extension and the top-level function would both compile to a static
 * waitForPrintJob(PrintJob), so the extension gets its own JVM name.
 */
@JvmName("awaitPrintJob")
internal suspend fun PrintJob.waitForPrintJob(): Boolean = waitForPrintJob(this)

/** Draws the bill: company, sale, package blocks with their products, product lines, and the totals. */
internal fun createTransactionPdf(
    context: Context,
    output: InputPenjualanData,
    companyName: String,
    companyAddress: String,
    username: String,
    existingPackages: List<ExistingPackage>,
    newPackages: List<NewPackageLine>,
    existingProducts: List<ExistingProduct>,
    newProducts: List<NewProductLine>,
    packageSubtotal: Double,
    productSubtotal: Double,
    baseSubtotal: Double,
    discountNominal: Double,
    dpp: Double,
    pajak: Double,
    grandTotal: Double,
    attributes: PrintAttributes
): PdfDocument {
    val therapistsById = output.therapists.associateBy { it.id_therapist }
    val paketsById = output.pakets.associateBy { it.id_paket }
    val productsById = output.products.associateBy { it.id_product }
    // Saved packages print their stored price, plus the products listed for that package in the
    // catalogue.
    val packages = existingPackages.map { ep ->
        PrintPackageBlock("${ep.nama_paket} - ${ep.nama_therapist}", ep.harga.money(), paketsById[ep.id_paket]?.products.orEmpty().map { "${formatQty(it.qty)} ${it.nama_product}" })
    } + newPackages.mapNotNull { line ->
        val paket = paketsById[line.idPaket] ?: return@mapNotNull null
        PrintPackageBlock("${paket.nama_paket} - ${therapistsById[line.idTherapist]?.nama_therapist.orEmpty()}", priceFor(therapistsById, paket, line.idTherapist).money(),
            paket.products.map { "${formatQty(it.qty)} ${it.nama_product}" })
    }
    // New product lines with no catalogue entry are also dropped from the bill.
    val products = existingProducts.map { PrintProductItem(formatQty(it.qty), it.nama_product, it.harga.money(), (it.harga * it.qty).money()) } +
        newProducts.mapNotNull { line -> productsById[line.idProduct]?.let { PrintProductItem(formatQty(line.qty), it.nama_product, it.harga_jual.money(), (it.harga_jual * line.qty).money()) } }

    val pdf = PrintedPdfDocument(context, attributes)
    // A monospace typeface keeps the 60-dash rules and the columns aligned.
    val text = Paint().apply { textSize = 9f; typeface = Typeface.MONOSPACE }
    val bold = Paint(text).apply { typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD); textSize = 11f }
    var pageNo = 0
    var page = pdf.startPage(pageNo)
    // Every page is assumed to have the first page's width.
    val width = page.info.pageWidth.toFloat()
    // y is the text baseline; each new page starts again at 28.
    var y = 28f
    // Breaks to a new page once y passes 24 points from the bottom. The right-hand text ends 20
    // points from the right edge, measured with the same paint.
    fun line(left: String, right: String = "", paint: Paint = text) {
        if (y > page.info.pageHeight - 24) { pdf.finishPage(page); page = pdf.startPage(++pageNo); y = 28f }
        page.canvas.drawText(left, 20f, y, paint)
        if (right.isNotEmpty()) page.canvas.drawText(right, width - 20f - paint.measureText(right), y, paint)
        // Normal lines advance by 13 points (9 + 4), and bold lines by 15.
        y += paint.textSize + 4f
    }
    line(companyName, paint = bold)
    if (companyAddress.isNotBlank()) line(companyAddress)
    line("No: " + (output.transaction?.no_penjualan ?: output.no_penjualan).orEmpty())
    // The date printed is the time of rendering, not the time of the sale.
    line("Room: ${output.room.nama_room}", SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(Date()))
    // The customer comes from the loaded transaction, not from the name currently typed in the
    // form.
    output.transaction?.nama_customer?.takeIf { it.isNotBlank() }?.let { line("Customer: $it") }
    line("Kasir: $username")
    line("-".repeat(60))
    packages.forEach { block ->
        line(block.name, block.priceText)
        block.products.forEach { line("   $it") }
    }
    if (packages.isNotEmpty()) line("Subtotal Paket", packageSubtotal.money())
    products.forEach { line("${it.qtyText} x ${it.name} @${it.priceText}", it.amountText) }
    if (products.isNotEmpty()) line("Subtotal Product", productSubtotal.money())
    line("-".repeat(60))
    line("Subtotal", baseSubtotal.money())
    // The discount line appears only when the discount is above zero.
    if (discountNominal > 0) line("Discount", "-" + discountNominal.money())
    line("DPP", dpp.money())
    line("PPN ${formatQty(output.ppn)}%", pajak.money())
    line("GRAND TOTAL", grandTotal.money(), bold)
    line("Terima kasih")
    // Only the last page is closed here; earlier pages were finished by the line helper.
    pdf.finishPage(page)
    return pdf
}
