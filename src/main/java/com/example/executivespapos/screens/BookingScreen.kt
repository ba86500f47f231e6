/*
 * Shows the bookings of one chosen day in a table and lets staff add a booking through a form
 * dialog or delete one after confirming. BookingScreen owns all state holders and hands them to
 * the helpers, which change them from coroutines started in the screen's scope. Changing the date,
 * tapping refresh or finishing a delete all go through the same reload lambda into loadBookings.
 * That call replaces both the booking list and the therapist list that the form's picker offers.
 * Failures become an inline error message, and other outcomes can set a text that shows in a modal
 * popup.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.booking.BookingRecord
import com.example.executivespapos.network.booking.BookingTherapist
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.ui.components.AnimatedIconButton
import com.example.executivespapos.ui.components.SpaSubmenuHeader
import com.example.executivespapos.ui.theme.SpaError
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Bookings of one day: list, add (form) and delete (with confirmation). */
@Composable
fun BookingScreen(accessToken: String, onDashboardClick: () -> Unit) {
    // Needed only to open the date picker from the date label.
    val context = LocalContext.current
    // Every network call below is launched in this scope, so it lives as long as the screen stays
    // in composition.
    val scope = rememberCoroutineScope()
    // Zero-padded year-month-day with dashes; this is the form sent to the API, while the labels
    // use dd/MM/yyyy.
    val dateFormatter = remember { DateTimeFormatter.ofPattern("yyyy-MM-dd") }
    // Starts at today and is changed only by the date picker.
    val selectedDate = remember { mutableStateOf(LocalDate.now()) }
    // Replaced as a whole on each successful load; it is never patched in place.
    val bookings = remember { mutableStateOf<List<BookingRecord>>(emptyList()) }
    val therapists = remember { mutableStateOf<List<BookingTherapist>>(emptyList()) }
    // True while a load runs; it shows "Memuat..." and suppresses the empty-list text.
    val loading = remember { mutableStateOf(false) }
    // Inline red text. The screen hides it while the form is open, because the form shows the same
    // message itself.
    val error = remember { mutableStateOf<String?>(null) }
    // A single text slot for the modal popup, so a newer text replaces one not yet dismissed.
    val popup = remember { mutableStateOf<String?>(null) }
    val showForm = remember { mutableStateOf(false) }
    // Passed to the form and its save action; while true the form cannot be dismissed by tapping
    // outside and its save button is disabled.
    val saving = remember { mutableStateOf(false) }
    // Id of the booking whose delete request is in flight; null when none is running.
    val deletingId = remember { mutableStateOf<Long?>(null) }
    // The booking awaiting delete confirmation; while it is non-null the confirmation dialog is
    // shown.
    val pendingDelete = remember { mutableStateOf<BookingRecord?>(null) }
    // Captures the state holders rather than their values, so each call sends whatever date is
    // selected at that moment; showExpired is always true here.
    val reload = { loadBookings(scope, accessToken, dateFormatter, loading, selectedDate, bookings, therapists, error, popup, true) }

    // Runs on first composition and again whenever the selected date changes. The load itself runs
    // in the screen scope, not in this effect's scope.
    LaunchedEffect(selectedDate.value) { reload() }

    Column(Modifier.fillMaxSize()) {
        SpaSubmenuHeader("BOOKING", onDashboardClick)
        Row(Modifier.fillMaxWidth().padding(horizontal = 24.dp), verticalAlignment = Alignment.CenterVertically) {
            // Tapping the label opens pickLocalDate; storing the picked date changes the effect
            // key above and triggers a reload.
            Text(
                "Tanggal: " + selectedDate.value.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                Modifier.background(SpaSurface, RoundedCornerShape(10.dp))
                    .clickable { pickLocalDate(context, selectedDate.value) { selectedDate.value = it } }
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                color = SpaTextPrimary, fontSize = 16.sp
            )
            // Pushes the loading text and buttons to the right edge.
            Spacer(Modifier.weight(1f))
            if (loading.value) Text("Memuat...", color = SpaTextSecondary, modifier = Modifier.padding(end = 12.dp))
            // Refresh uses the same reload path, so it can also report expired bookings.
            AnimatedIconButton(onClick = reload, content = `refreshIconLambda-2`)
            Spacer(Modifier.width(10.dp))
            // Clears any old error first, so the form opens without a stale message.
            AnimatedIconButton(onClick = { error.value = null; showForm.value = true }) {
                Box(Modifier.semantics { contentDescription = "Tambah Booking" }) { `plusIconLambda-3`() }
            }
        }
        // Only the form shows the error while it is open, so the text never appears twice.
        if (!showForm.value) error.value?.let { Text(it, Modifier.padding(horizontal = 24.dp, vertical = 6.dp), color = SpaError) }
        // Fixed column widths in dp; the header row uses them and the same values go to
        // BookingItemContent, so header and rows line up.
        val jamWidth = 90.dp
        val therapistWidth = 220.dp
        val customerWidth = 220.dp
        val whatsappWidth = 170.dp
        val actionGap = 12.dp
        val actionWidth = 140.dp
        Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 10.dp).background(SpaSurface, RoundedCornerShape(14.dp))) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp)) {
                BookingTableCell("Jam", Modifier.width(jamWidth), header = true)
                BookingTableCell("Therapist", Modifier.width(therapistWidth), header = true)
                BookingTableCell("Nama", Modifier.width(customerWidth), header = true)
                BookingTableCell("No Whatsapp", Modifier.width(whatsappWidth), header = true)
                Spacer(Modifier.width(actionGap))
                BookingTableCell("Aksi", Modifier.width(actionWidth), header = true)
            }
            // Read once per composition, so the count, keys and row content all come from the same
            // list.
            val items = bookings.value
            // During a load the empty text is held back, so a slow fetch does not flash "no
            // bookings" before the data arrives.
            if (items.isEmpty() && !loading.value) {
                Text("Belum ada booking pada tanggal ini.", Modifier.padding(14.dp), color = SpaTextSecondary)
            }
            LazyColumn(Modifier.fillMaxWidth()) {
                // Rows are keyed by id_booking. LazyColumn needs distinct keys, so ids must be
                // unique within a day's list.
                items(
                    items.size,
                    BookingItemKey({ _, item -> (item as BookingRecord).id_booking }, items),
                    BookingItemContentType(items)
                ) { index ->
                    BookingItemContent(items, index, jamWidth, therapistWidth, customerWidth, whatsappWidth, actionGap, actionWidth, deletingId, pendingDelete)
                }
            }
        }
    }

    // The form is in composition only while showForm is true, so its remembered fields are dropped
    // on close and start empty the next time.
    if (showForm.value) {
        BookingFormDialog(accessToken, scope, dateFormatter, selectedDate, therapists, saving, error, showForm, popup, loading, bookings)
    }

    // The question text uses the first five characters of jam_booking, so a value such as 14:30:00
    // reads as 14:30. Confirming clears pendingDelete before the request starts, which closes the
    // dialog right away.
    pendingDelete.value?.let { record ->
        AlertDialog(
            onDismissRequest = { pendingDelete.value = null },
            title = `deleteBookingTextLambda-4`,
            text = { Text("Hapus booking ${record.nama} jam ${record.jam_booking.take(5)} (${record.nama_therapist})?") },
            confirmButton = {
                TextButton(onClick = {
                    pendingDelete.value = null
                    deleteBooking(scope, accessToken, record, deletingId, error, popup, reload)
                }, content = `deleteTextButtonLambda-5`)
            },
            dismissButton = { TextButton(onClick = { pendingDelete.value = null }, content = `cancelTextButtonLambda-6`) }
        )
    }

    // Shows success and info texts from loads, deletes and possibly the save action; dismissing or
    // OK sets the slot back to null.
    popup.value?.let { text ->
        AlertDialog(
            onDismissRequest = { popup.value = null },
            title = `bookingTitleLambda-7`,
            text = { Text(text) },
            confirmButton = { TextButton(onClick = { popup.value = null }, content = `okTextButtonLambda-8`) }
        )
    }
}

/** The add form: therapist, time (HH:mm), name and WhatsApp number for the selected date. */
@Composable
private fun BookingFormDialog(
    accessToken: String,
    scope: CoroutineScope,
    dateFormatter: DateTimeFormatter,
    selectedDate: MutableState<LocalDate>,
    therapists: MutableState<List<BookingTherapist>>,
    saving: MutableState<Boolean>,
    error: MutableState<String?>,
    showForm: MutableState<Boolean>,
    popup: MutableState<String?>,
    loading: MutableState<Boolean>,
    bookings: MutableState<List<BookingRecord>>,
) {
    // Null until a therapist is picked; validation rejects the form while it is null.
    val therapist = remember { mutableStateOf<BookingTherapist?>(null) }
    val therapistOpen = remember { mutableStateOf(false) }
    val time = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    // None of these fields is keyed, so their values last only as long as the dialog stays in
    // composition.
    val whatsapp = remember { mutableStateOf("") }
    // Tapping outside closes the form only while no save is running.
    AlertDialog(
        onDismissRequest = { if (!saving.value) showForm.value = false },
        title = { Text("Tambah Booking " + selectedDate.value.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Box {
                    // Shows the picked therapist's name and grade, or a prompt when none is
                    // picked.
                    Text(
                        therapist.value?.let { "${it.nama_therapist} (${it.grade})" } ?: "Pilih Therapist",
                        Modifier.fillMaxWidth().background(SpaSurface, RoundedCornerShape(8.dp))
                            .clickable { therapistOpen.value = true }.padding(12.dp),
                        color = SpaTextPrimary
                    )
                    // Offers the therapists from the last successful load. If that list is empty,
                    // nothing can be picked and saving keeps failing with the therapist message.
                    DropdownMenu(therapistOpen.value, { therapistOpen.value = false }) {
                        therapists.value.forEach { option ->
                            DropdownMenuItem(
                                text = { Text("${option.nama_therapist} (${option.grade})") },
                                onClick = { therapist.value = option; therapistOpen.value = false; error.value = null }
                            )
                        }
                    }
                }
                // Each field edit clears the error, so a message disappears as soon as the user
                // starts correcting.
                OutlinedTextField(time.value, { time.value = it; error.value = null }, label = { Text("Jam (HH:mm)") }, singleLine = true)
                OutlinedTextField(name.value, { name.value = it; error.value = null }, label = `namaLabelLambda-9`, singleLine = true)
                OutlinedTextField(whatsapp.value, { whatsapp.value = it; error.value = null }, label = `noWhatsappLabelLambda-10`, singleLine = true)
                // The form's own copy of the error; the screen hides its copy while the form is
                // open.
                error.value?.let { Text(it, color = SpaError) }
            }
        },
        confirmButton = {
            TextButton(enabled = !saving.value, onClick = {
                val picked = therapist.value
                val jam = time.value.trim()
                error.value = when {
                    // The checks run in order and only the first failure is shown. For example, a
                    // missing therapist hides a bad time.
                    picked == null -> "Therapist wajib dipilih."
                    // Applied to the trimmed text, with hours 00 to 23 and minutes 00 to 59.
                    // "09:30" passes, while "9:30", "24:00" and "12:60" fail.
                    !Regex("([01]\\d|2[0-3]):[0-5]\\d").matches(jam) -> "Jam booking wajib diisi dengan format HH:mm."
                    name.value.isBlank() -> "Nama wajib diisi."
                    whatsapp.value.isBlank() -> "No Whatsapp wajib diisi."
                    else -> null
                }
                if (picked != null && error.value == null) scope.launch {
                    // Gets the trimmed time in jam rather than the raw field text, and gets the
                    // state holders so it can update the screen.
                    BookingSaveAction(
                        accessToken, picked, selectedDate.value, dateFormatter, jam, name.value, whatsapp.value,
                        saving, error, showForm, popup, selectedDate, scope, loading, bookings, therapists
                    ).invoke()
                }
            }) { Text(if (saving.value) "Menyimpan..." else "Simpan") }
        },
        dismissButton = { TextButton(onClick = { showForm.value = false }, content = `cancelTextButtonDialogLambda-11`) }
    )
}

/** One table cell of the booking list: one line, ellipsis when too long. */
@Composable
internal fun BookingTableCell(text: String, modifier: Modifier, header: Boolean = false) {
    // Header cells are 15sp and bold, body cells 14sp. The 8dp end padding sits inside the width
    // the caller passes.
    Text(
        text, modifier.padding(end = 8.dp), color = SpaTextPrimary, fontSize = if (header) 15.sp else 14.sp,
        fontWeight = if (header) FontWeight.Bold else FontWeight.Normal, maxLines = 1, overflow = TextOverflow.Ellipsis
    )
}

/**
 * Loads the bookings of the selected date and the therapists that can be booked. The server drops
 * bookings whose day has passed; with [showExpired] their number is shown in the popup.
 */
internal fun loadBookings(
    scope: CoroutineScope,
    accessToken: String,
    dateFormatter: DateTimeFormatter,
    loading: MutableState<Boolean>,
    selectedDate: MutableState<LocalDate>,
    bookings: MutableState<List<BookingRecord>>,
    therapists: MutableState<List<BookingTherapist>>,
    error: MutableState<String?>,
    popup: MutableState<String?>,
    showExpired: Boolean,
) {
    // Runs without waiting; the caller gets control back at once and the state holders change
    // later on the main thread.
    scope.launch {
        // Set before the request, so the empty-list text stays hidden until the request ends.
        loading.value = true
        try {
            // The token goes in a Bearer header, and the date is formatted with the caller's
            // yyyy-MM-dd formatter.
            val response = ApiClient.bookingApi.getBookings("Bearer $accessToken", selectedDate.value.format(dateFormatter))
            val body = response.body()
            // Success needs all three: an HTTP 2xx, a parsed body and the body's own success flag.
            // Anything else counts as failure.
            if (response.isSuccessful && body != null && body.success) {
                // A null data or therapists field becomes an empty list, so the table and the
                // picker simply show nothing.
                bookings.value = body.data.orEmpty()
                therapists.value = body.therapists.orEmpty()
                // For example, expired_deleted = 3 gives the popup "3 booking yang sudah lewat
                // telah dihapus."; with 0, or showExpired false, no popup is shown.
                if (showExpired && body.expired_deleted > 0) {
                    popup.value = "${body.expired_deleted} booking yang sudah lewat telah dihapus."
                }
            } else {
                // Uses the HTTP code and the server's message when there is one; the current lists
                // are left as they are.
                error.value = friendlyHttpError("Memuat booking", response.code(), body?.message)
            }
        } catch (e: Exception) {
            // Covers thrown failures such as network errors, turning them into a readable message.
            error.value = friendlyExceptionError("memuat booking", e)
        } finally {
            // Runs on every path, so the loading text cannot get stuck on.
            loading.value = false
        }
    }
}

/** DELETE api/booking/{id}; the row shows "Menghapus..." meanwhile, then the list reloads. */
private fun deleteBooking(
    scope: CoroutineScope,
    accessToken: String,
    record: BookingRecord,
    deletingId: MutableState<Long?>,
    error: MutableState<String?>,
    popup: MutableState<String?>,
    reload: () -> Unit,
) {
    scope.launch {
        // Set before the request so the row for this id can reflect the pending delete.
        deletingId.value = record.id_booking
        // Clears an earlier error so only this attempt's outcome is shown.
        error.value = null
        try {
            val response = ApiClient.bookingApi.deleteBooking("Bearer $accessToken", record.id_booking)
            val body = response.body()
            if (response.isSuccessful && body != null && body.success) {
                // Prefers the server's message and falls back to a fixed text.
                popup.value = body.message ?: "Booking berhasil dihapus."
                // reload starts its own coroutine, so this one reaches finally and clears
                // deletingId without waiting for the list to refresh.
                reload()
            } else {
                // On failure the list is not reloaded, so the row stays visible.
                error.value = friendlyHttpError("Menghapus booking", response.code(), body?.message)
            }
        } catch (e: Exception) {
            error.value = friendlyExceptionError("menghapus booking", e)
        } finally {
            // Runs on every path, so the row never stays marked as deleting.
            deletingId.value = null
        }
    }
}
