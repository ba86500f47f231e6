/*
 * Shows the rooms from the room API as a table and lets the user add rooms, edit them and switch
 * each between AKTIF and NONAKTIF. RoomScreen keeps all state in remembered MutableState holders
 * and hands them to RoomRow, RoomFormDialog and three launcher functions. Those functions write
 * their results back into the same holders. loadRooms, saveRoom and toggleRoomStatus each run in
 * the screen's coroutine scope and hold the shared loading flag for the whole request. Any error
 * text goes into message, which the screen shows as a dialog. After a save or a toggle the list is
 * patched in place rather than fetched again.
 */
package com.example.executivespapos.screens

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.room.RoomRecord
import com.example.executivespapos.network.room.RoomRequest
import com.example.executivespapos.ui.components.HomeIcon
import com.example.executivespapos.ui.components.SpaActionButton
import com.example.executivespapos.ui.components.SpaTextAction
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaBorder
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaSurfaceElevated
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Room types, as the paket prices name them (PaketPricing.buildPaketPriceKeys). */
private val roomTypes = listOf("Standard", "Deluxe", "VIP", "VVIP")
/**
 * The first entry is the default location for a new room, and list order is the order of the radio
 * buttons in the form.
 */
private val roomLocations = listOf("Lantai 1", "Lantai 2", "Lantai 3")

// The label lambdas come from the hand-written `ComposableSingletons$RoomScreenKt`, so this file
// holds no capture-less composable lambda of its own.
private val labels = `ComposableSingletons$RoomScreenKt`

@Composable
fun RoomScreen(accessToken: String, onDashboardClick: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Holds every fetched room, inactive ones included. What is actually drawn is filtered into
    // visibleRooms below.
    val rooms = remember { mutableStateOf(emptyList<RoomRecord>()) }
    val loading = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    // Null together with showDialog true means the form is in create mode. saveRoom reads this
    // holder to choose between create and update.
    val editingRoom = remember { mutableStateOf<RoomRecord?>(null) }
    val showDialog = remember { mutableStateOf(false) }
    // A non-null value both opens the status confirmation dialog and names the room it acts on.
    val pendingStatusRoom = remember { mutableStateOf<RoomRecord?>(null) }
    val showInactive = remember { mutableStateOf(false) }
    val portrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
    // Recomputed on every recomposition. The status match ignores case, and anything other than
    // AKTIF counts as inactive. Example: statuses AKTIF, aktif and NONAKTIF with the checkbox off
    // give two visible rooms.
    val visibleRooms = rooms.value.filter { showInactive.value || it.status.equals("AKTIF", ignoreCase = true) }

    // Keyed on Unit, so the first load runs once when the screen enters composition, not on later
    // recompositions.
    LaunchedEffect(Unit) { loadRooms(scope, accessToken, loading, message, rooms) }

    Column(Modifier.fillMaxSize().background(SpaBackground)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
            Box(Modifier.width(10.dp).height(72.dp).background(SpaPrimary, RoundedCornerShape(4.dp)))
            Spacer(Modifier.width(28.dp))
            Column(Modifier.weight(1f)) {
                Text("ROOM", color = SpaTextPrimary, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                Text("Kelola data Room/Table, tipe, dan lokasi.", color = SpaTextSecondary, fontSize = 20.sp)
            }
            Row(
                Modifier.background(SpaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
                    .border(1.dp, SpaPrimary.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                    .clickable { onDashboardClick() }.padding(horizontal = 18.dp, vertical = 13.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                HomeIcon()
                Spacer(Modifier.width(10.dp))
                Text("Kembali ke Dashboard", color = SpaTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        Spacer(Modifier.height(8.dp))
        Box(Modifier.fillMaxWidth().height(2.dp).background(SpaBorder))
        Spacer(Modifier.height(12.dp))
        Column(Modifier.fillMaxWidth().weight(1f).background(SpaSurface, RoundedCornerShape(18.dp)).padding(26.dp)) {
            Text("Daftar Room", color = SpaTextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            Text("${visibleRooms.size} Room tampil.", color = SpaTextSecondary, fontSize = 18.sp)
            Spacer(Modifier.height(22.dp))
            Row(Modifier.fillMaxWidth().background(SpaSurfaceElevated, RoundedCornerShape(12.dp)).padding(14.dp)) {
                TableCell("No", 0.5f, true)
                TableCell("Nama Room/Table", 3f, true)
                TableCell("Tipe", 1.4f, true)
                TableCell("Lokasi", 1.4f, true)
                TableCell("Status", 1.4f, true, textAlign = TextAlign.Center)
                TableCell("Aksi", 2.4f, true)
            }
            when {
                // loading is shared by load, save and toggle, so any running request replaces the
                // table with the spinner. This branch is checked before the empty case.
                loading.value -> Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = SpaPrimary) }
                visibleRooms.isEmpty() -> Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) { Text("Belum ada data Room.", color = SpaTextSecondary, fontSize = 18.sp) }
                else -> LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
                    // Rows are keyed by id_room, so ids must be distinct within visibleRooms,
                    // because LazyColumn rejects duplicate keys.
                    items(visibleRooms.size, key = { visibleRooms[it].id_room }) { index ->
                        RoomRow(index, visibleRooms[index], editingRoom, showDialog, pendingStatusRoom)
                    }
                }
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = showInactive.value, onCheckedChange = { showInactive.value = it })
                    Text("Tampilkan Non Aktif", color = SpaTextPrimary)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Refresh replaces the whole list on success and leaves the current list in
                    // place on failure.
                    SpaActionButton("Refresh", { loadRooms(scope, accessToken, loading, message, rooms) },
                        leadingIcon = if (portrait) labels.`lambda$83934307` else labels.`lambda$1211791066`)
                    // editingRoom is cleared before the dialog opens, so the form starts empty and
                    // saveRoom takes the create path.
                    SpaActionButton("Tambah", {
                        editingRoom.value = null
                        showDialog.value = true
                    }, leadingIcon = if (portrait) labels.`lambda$_1279734310` else labels.`lambda$691275409`)
                }
            }
        }
    }

    if (showDialog.value) {
        // Cancelling is ignored while a request runs, so the dialog cannot close under an
        // in-flight save. On success saveRoom closes it itself.
        RoomFormDialog(editingRoom.value, loading.value, onCancel = {
            if (!loading.value) {
                showDialog.value = false
                editingRoom.value = null
            }
        }) { name, type, lokasi ->
            saveRoom(scope, accessToken, loading, message, rooms, editingRoom, showDialog, name, type, lokasi)
        }
    }

    // Dismissing by tapping outside or pressing back is also blocked while loading.
    // pendingStatusRoom is cleared only by cancelling or by a successful toggle, so after a
    // failure this dialog stays open next to the error.
    pendingStatusRoom.value?.let { room ->
        AlertDialog(
            onDismissRequest = { if (!loading.value) pendingStatusRoom.value = null },
            confirmButton = { TextButton(enabled = !loading.value, onClick = { toggleRoomStatus(scope, accessToken, loading, message, rooms, pendingStatusRoom, room) }, content = labels.`lambda$2039811811`) },
            dismissButton = { TextButton(enabled = !loading.value, onClick = { pendingStatusRoom.value = null }, content = labels.`lambda$_1606562715`) },
            title = labels.`lambda$1671656106`,
            text = { Text("Ubah status ${room.nama_room} menjadi ${if (room.status.equals("AKTIF", ignoreCase = true)) "NONAKTIF" else "AKTIF"}?") }
        )
    }

    // A save that fails or has a blank name leaves the form open, so this error dialog appears
    // while the form is still showing.
    message.value?.let { text ->
        AlertDialog(
            onDismissRequest = { message.value = null },
            confirmButton = { TextButton(onClick = { message.value = null }, content = labels.`lambda$503077087`) },
            title = labels.`lambda$_1039203738`,
            text = { Text(text) }
        )
    }
}

@Composable
private fun RoomRow(
    index: Int,
    room: RoomRecord,
    editingRoom: MutableState<RoomRecord?>,
    showDialog: MutableState<Boolean>,
    pendingStatusRoom: MutableState<RoomRecord?>
) {
    val active = room.status.equals("AKTIF", ignoreCase = true)
    Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 7.dp), verticalAlignment = Alignment.CenterVertically) {
        // The number is the position in the filtered list, so it shifts when the checkbox changes
        // and is not the room's id.
        TableCell((index + 1).toString(), 0.5f)
        TableCell(room.nama_room, 3f)
        TableCell(room.type_room, 1.4f)
        TableCell(room.lokasi, 1.4f)
        // Any status other than AKTIF, in any case, is shown as NONAKTIF.
        TableCell(if (active) "AKTIF" else "NONAKTIF", 1.4f, color = SpaPrimary, textAlign = TextAlign.Center)
        Row(Modifier.weight(2.4f), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            SpaTextAction("Edit", {
                editingRoom.value = room
                showDialog.value = true
            }, leadingIcon = labels.`lambda$622013583`)
            // The action's label and icon follow the current status. It only records the room, and
            // the change waits for the confirmation dialog.
            SpaTextAction(if (active) "Hapus" else "Aktif", { pendingStatusRoom.value = room }) {
                Icon(if (active) Icons.Filled.Block else Icons.Filled.CheckCircle, contentDescription = null, tint = SpaTextPrimary)
            }
        }
    }
}

@Composable
private fun RoomFormDialog(
    record: RoomRecord?,
    loading: Boolean,
    onCancel: () -> Unit,
    onSave: (String, String, String) -> Unit
) {
    // Keyed on record, so opening the form for a different room, or for a new one, resets all
    // three fields. A new room starts with an empty name, the first type and the first location.
    val name = remember(record) { mutableStateOf(record?.nama_room.orEmpty()) }
    val type = remember(record) { mutableStateOf(record?.type_room ?: roomTypes.first()) }
    // A stored type or location that is not in the option lists selects no radio button, but the
    // value is still kept and sent back on save.
    val lokasi = remember(record) { mutableStateOf(record?.lokasi ?: roomLocations.first()) }
    AlertDialog(
        onDismissRequest = onCancel,
        containerColor = SpaBackground,
        title = { Text(if (record == null) "Tambah Room" else "Edit Room", color = SpaTextPrimary, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                OutlinedTextField(value = name.value, onValueChange = { name.value = it }, enabled = !loading, singleLine = true,
                    label = labels.`lambda$_195392864`, modifier = Modifier.fillMaxWidth())
                RoomOptionGroup(labels.`lambda$_1723987591`, roomLocations, lokasi, !loading)
                RoomOptionGroup(labels.`lambda$907204350`, roomTypes, type, !loading)
            }
        },
        confirmButton = { Button(enabled = !loading, onClick = { onSave(name.value, type.value, lokasi.value) }, content = labels.`lambda$_252111834`) },
        dismissButton = { TextButton(enabled = !loading, onClick = onCancel, content = labels.`lambda$448887801`) }
    )
}

// An outlined group of radio options with its label across the top border.
@Composable
private fun RoomOptionGroup(label: @Composable () -> Unit, options: List<String>, selected: MutableState<String>, enabled: Boolean) {
    Box(Modifier.fillMaxWidth().padding(top = 4.dp)) {
        Row(
            Modifier.fillMaxWidth().border(1.dp, SpaBorder, RoundedCornerShape(4.dp)).padding(horizontal = 12.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            options.forEach { option ->
                Row(Modifier.weight(1f).clickable(enabled = enabled) { selected.value = option }, verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(selected = selected.value == option, onClick = { selected.value = option }, enabled = enabled)
                    Text(option, color = SpaTextPrimary, fontSize = 14.sp, maxLines = 1, softWrap = false)
                }
            }
        }
        // The label is shifted up over the group's top border. Its surface uses the dialog's
        // container color, so it hides that stretch of the border line.
        Surface(color = SpaBackground, modifier = Modifier.offset(x = 12.dp, y = (-10).dp), content = label)
    }
}

private fun loadRooms(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    rooms: MutableState<List<RoomRecord>>
) = scope.launch {
    loading.value = true
    message.value = null
    try {
        val response = ApiClient.roomApi.getRooms("Bearer $accessToken")
        val body = response.body()
        // Success needs both an HTTP success code and success == true in the body. A successful
        // response without data clears the list rather than keeping the old one.
        if (response.isSuccessful && body?.success == true) rooms.value = body.data ?: emptyList()
        else message.value = friendlyHttpError("mengambil data Room", response.code(), body?.message)
    } catch (e: Exception) {
        message.value = friendlyExceptionError("mengambil data Room", e)
    } finally {
        // Runs on success, failure and exception alike, so the spinner and the disabled buttons
        // never stay stuck after a request ends.
        loading.value = false
    }
}

// Creates a room or updates the one being edited; an edit keeps the room's status.
private fun saveRoom(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    rooms: MutableState<List<RoomRecord>>,
    editingRoom: MutableState<RoomRecord?>,
    showDialog: MutableState<Boolean>,
    name: String,
    type: String,
    lokasi: String
) = scope.launch {
    // The blank check runs before loading is set, so a blank name shows an error dialog without
    // any network call, and the form stays open.
    if (name.isBlank()) {
        message.value = "Nama Room/Table wajib diisi."
        return@launch
    }
    val editing = editingRoom.value
    loading.value = true
    message.value = null
    try {
        // The name is trimmed before sending. A new room is always created as AKTIF, and an edit
        // resends the room's current status.
        val request = RoomRequest(name.trim(), type, lokasi, editing?.status ?: "AKTIF")
        val response = if (editing == null) ApiClient.roomApi.createRoom("Bearer $accessToken", request)
        else ApiClient.roomApi.updateRoom("Bearer $accessToken", editing.id_room, request)
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            // A new room is appended at the end of the list, and an edit replaces the entry with
            // the same id. If the server returns no data, the list is left unchanged, but the
            // dialog still closes.
            body.data?.let { saved ->
                rooms.value = if (editing == null) rooms.value + saved else rooms.value.map { if (it.id_room == saved.id_room) saved else it }
            }
            // The dialog closes only after a confirmed success. On failure both holders keep their
            // values, so the user can retry with the same input.
            showDialog.value = false
            editingRoom.value = null
        } else {
            message.value = friendlyHttpError("menyimpan Room", response.code(), body?.message)
        }
    } catch (e: Exception) {
        message.value = friendlyExceptionError("menyimpan Room", e)
    } finally {
        loading.value = false
    }
}

// Sends the room back with its status toggled AKTIF <-> NONAKTIF.
private fun toggleRoomStatus(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    rooms: MutableState<List<RoomRecord>>,
    pendingStatusRoom: MutableState<RoomRecord?>,
    room: RoomRecord
) = scope.launch {
    // Matching ignores case, so aktif flips to NONAKTIF, and any other status flips to AKTIF.
    val newStatus = if (room.status.equals("AKTIF", ignoreCase = true)) "NONAKTIF" else "AKTIF"
    loading.value = true
    message.value = null
    try {
        // The update resends the room's name, type and location unchanged, so only the status
        // differs from the stored record.
        val response = ApiClient.roomApi.updateRoom("Bearer $accessToken", room.id_room, RoomRequest(room.nama_room, room.type_room, room.lokasi, newStatus))
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            // Only the status is patched locally from newStatus, and the response body's data is
            // not used. Example: toggling a room with status aktif leaves every other field as it
            // was and sets its status to NONAKTIF.
            rooms.value = rooms.value.map { if (it.id_room == room.id_room) it.copy(status = newStatus) else it }
            pendingStatusRoom.value = null
        } else {
            message.value = friendlyHttpError("mengubah status Room", response.code(), body?.message)
        }
    } catch (e: Exception) {
        message.value = friendlyExceptionError("mengubah status Room", e)
    } finally {
        loading.value = false
    }
}
