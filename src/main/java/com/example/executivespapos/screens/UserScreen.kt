/*
 * Manages the application's users through a list loaded from the server, a form dialog for
 * creating or editing, a confirmation dialog for switching a user's status, and a message dialog
 * for results. UserScreen owns every piece of state and passes MutableState holders into top-level
 * functions. Those functions launch requests on the screen's coroutine scope and write loading
 * flags, messages and lists back into the holders. A successful save or status change closes its
 * dialog and calls reload, so the list is always re-read from the server rather than patched in
 * place. canEditUser and canToggleStatus encode who may change whom.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.UserCreateRequest
import com.example.executivespapos.network.UserRecord
import com.example.executivespapos.network.UserUpdateRequest
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.ui.components.HomeIcon
import com.example.executivespapos.ui.components.SpaActionButton
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaBorder
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaSurfaceElevated
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import com.example.executivespapos.ui.theme.spaTextPrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Response

// The file's capture-less composable lambdas are the hand-written ComposableSingletons$UserScreenKt.
private val singletons = `ComposableSingletons$UserScreenKt`

/**
 * This order is the order of the form's role chips. Matching is exact, so a stored role in other
 * letter case selects no chip and is sent back unchanged unless a chip is tapped.
 */
private val userRoles = listOf("OWNER", "ADMIN", "KASIR")

/** The owner edits everyone; any other role edits only its own row. */
internal fun canEditUser(currentRole: String, currentUsername: String, user: UserRecord): Boolean =
    currentRole.equals("OWNER", ignoreCase = true) || user.username == currentUsername

/** Only the owner activates or deactivates users, and never an owner (itself included). */
internal fun canToggleStatus(currentRole: String, user: UserRecord): Boolean =
    currentRole.equals("OWNER", ignoreCase = true) && !user.role.equals("OWNER", ignoreCase = true)

/** Opens the "Konfirmasi Status" dialog for the user, or says why it may not. */
internal fun toggleUserStatus(
    currentRole: String,
    message: MutableState<String>,
    pendingStatusUser: MutableState<UserRecord?>,
    user: UserRecord
) {
    // A refusal goes into the message state, which on its own opens the message dialog.
    if (canToggleStatus(currentRole, user)) pendingStatusUser.value = user
    else message.value = "Anda tidak memiliki izin mengubah status user ini."
}

@Composable
internal fun RowScope.UserTableCell(
    text: String,
    weight: Float,
    modifier: Modifier = Modifier,
    align: TextAlign = TextAlign.Start,
    color: Color = spaTextPrimary
) {
    // The weight decides the width, so the columns share whatever width the table has.
    Text(text, modifier = modifier.weight(weight), color = color, textAlign = align, fontSize = 16.sp)
}

/** The server's "message" of a refused request, which Retrofit keeps in the error body. */
private fun Response<*>.serverMessage(): String? =
    runCatching { JSONObject(errorBody()?.string().orEmpty()).optString("message") }.getOrNull()

/**
 * Loading is set on every call, so each refresh swaps the whole list for the spinner until the
 * request ends.
 */
private fun loadUsers(scope: CoroutineScope, accessToken: String, loading: MutableState<Boolean>, message: MutableState<String>, users: MutableState<List<UserRecord>>) {
    scope.launch {
        loading.value = true
        try {
            val response = ApiClient.apiService.getUsers("Bearer $accessToken")
            val body = response.body()
            // Retrofit gives no body for a non-2xx response. In that case the message falls back
            // to the "message" field parsed from the error body.
            if (response.isSuccessful && body != null && body.success) {
                // Usernames are sorted case-insensitively, so "bob" and "Alice" sort as Alice,
                // bob.
                users.value = body.data.orEmpty().sortedBy { it.username.lowercase() }
            } else {
                message.value = friendlyHttpError("mengambil data User", response.code(), body?.message ?: response.serverMessage())
            }
        } catch (e: Exception) {
            message.value = friendlyExceptionError("mengambil data User", e)
        } finally {
            loading.value = false
        }
    }
}

/** Create when editing is null, else update; a blank password on update keeps the old one. */
private fun saveUser(
    scope: CoroutineScope,
    accessToken: String,
    editing: UserRecord?,
    username: String,
    password: String,
    confirmPassword: String,
    role: String,
    status: String,
    saving: MutableState<Boolean>,
    message: MutableState<String>,
    onSaved: () -> Unit
) {
    // The checks run in order, and the first one that fails sets the message and returns without
    // sending anything. When editing, a blank password and a blank confirmation pass all three
    // checks and keep the old password.
    if (username.isBlank()) { message.value = "Nama User wajib diisi."; return }
    if (editing == null && password.isBlank()) { message.value = "Password wajib diisi."; return }
    if (password != confirmPassword) { message.value = "Password dan Konfirmasi Password tidak sama."; return }
    scope.launch {
        saving.value = true
        try {
            val response = if (editing == null) {
                // Only the username is trimmed. The password is sent exactly as typed.
                ApiClient.apiService.createUser("Bearer $accessToken", UserCreateRequest(username.trim(), password, role, status))
            } else {
                ApiClient.apiService.updateUser(
                    "Bearer $accessToken", editing.id_user,
                    UserUpdateRequest(username.trim(), password.ifBlank { null }, role, status)
                )
            }
            val body = response.body()
            if (response.isSuccessful && body != null && body.success) {
                // Success also sets a message, so the message dialog confirms the save. The
                // server's text is used when it is not blank.
                message.value = body.message.ifBlank { "User berhasil disimpan." }
                // onSaved runs only after a confirmed success. The caller uses it to close the
                // form and reload.
                onSaved()
            } else {
                message.value = friendlyHttpError("menyimpan User", response.code(), body?.message ?: response.serverMessage())
            }
        } catch (e: Exception) {
            message.value = friendlyExceptionError("menyimpan User", e)
        } finally {
            saving.value = false
        }
    }
}

/** Flips AKTIF and NONAKTIF, re-sending the name and role with the password unchanged. */
private fun confirmToggleUserStatus(
    scope: CoroutineScope,
    accessToken: String,
    user: UserRecord,
    saving: MutableState<Boolean>,
    message: MutableState<String>,
    pendingStatusUser: MutableState<UserRecord?>,
    onSaved: () -> Unit
) {
    // Only a case-insensitive AKTIF flips to NONAKTIF. Any other value, including an unknown one,
    // becomes AKTIF.
    val newStatus = if (user.status_user.equals("AKTIF", ignoreCase = true)) "NONAKTIF" else "AKTIF"
    scope.launch {
        saving.value = true
        try {
            // The name and role are re-sent from the record as they are. The null password keeps
            // the current one.
            val response = ApiClient.apiService.updateUser(
                "Bearer $accessToken", user.id_user, UserUpdateRequest(user.username, null, user.role, newStatus)
            )
            // Only success clears the pending user. On failure the confirmation stays open
            // underneath the message dialog.
            if (response.isSuccessful && response.body()?.success == true) {
                pendingStatusUser.value = null
                onSaved()
            } else {
                message.value = friendlyHttpError("mengubah status User", response.code(), response.body()?.message ?: response.serverMessage())
            }
        } catch (e: Exception) {
            message.value = friendlyExceptionError("mengubah status User", e)
        } finally {
            saving.value = false
        }
    }
}

@Composable
fun UserScreen(
    accessToken: String,
    currentRole: String,
    currentUsername: String,
    onDashboardClick: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val users = remember { mutableStateOf(emptyList<UserRecord>()) }
    val loading = remember { mutableStateOf(false) }
    val saving = remember { mutableStateOf(false) }
    // "" means no message.
    val message = remember { mutableStateOf("") }
    // Null means the form creates a new user. A record means the form edits that user.
    val editingUser = remember { mutableStateOf<UserRecord?>(null) }
    val showDialog = remember { mutableStateOf(false) }
    val pendingStatusUser = remember { mutableStateOf<UserRecord?>(null) }
    // This one lambda serves the Refresh buttons, the reload after a save and the reload after a
    // status change.
    val reload = { loadUsers(scope, accessToken, loading, message, users) }

    // The Unit key makes this load run once, when the screen enters composition.
    LaunchedEffect(Unit) { reload() }

    BoxWithConstraints(Modifier.fillMaxSize().background(SpaBackground)) {
        // The screen counts as portrait when it is narrower than it is tall. Portrait stacks the
        // title above the buttons and changes the width of the action column.
        val portrait = maxWidth < maxHeight
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
                Box(Modifier.width(10.dp).height(72.dp).background(SpaPrimary, RoundedCornerShape(4.dp)))
                Spacer(Modifier.width(28.dp))
                Column(Modifier.weight(1f)) {
                    Text("USER", color = SpaTextPrimary, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(5.dp))
                    Text("Kelola user, hak akses, dan status login.", color = SpaTextSecondary, fontSize = 20.sp)
                }
                Row(
                    Modifier.background(SpaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
                        .border(1.dp, SpaPrimary.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                        .clickable(onClick = onDashboardClick)
                        .padding(horizontal = 18.dp, vertical = 13.dp),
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
                // Clearing editingUser before showing the dialog makes the form open in create
                // mode.
                val onAdd = { editingUser.value = null; showDialog.value = true }
                if (portrait) {
                    Text("Daftar User", color = SpaTextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        SpaActionButton("Refresh", reload, leadingIcon = singletons.`lambda$-872692797`)
                        SpaActionButton("Tambah", onAdd, leadingIcon = singletons.`lambda$-44274082`)
                    }
                } else {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text("Daftar User", color = SpaTextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        SpaActionButton("Refresh", reload, leadingIcon = singletons.`lambda$1436945978`)
                        Spacer(Modifier.width(8.dp))
                        SpaActionButton("Tambah", onAdd, leadingIcon = singletons.`lambda$-1316585963`)
                    }
                }
                Spacer(Modifier.height(16.dp))
                Row(
                    Modifier.fillMaxWidth().background(SpaSurfaceElevated, RoundedCornerShape(12.dp)).padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weighted cells share the width left after the fixed Aksi column. With
                    // 390dp left, the total weight of 3.9 gives No 50dp, Nama User 140dp, and
                    // 100dp each to Hak Akses and Status.
                    UserTableCell("No", 0.5f)
                    UserTableCell("Nama User", 1.4f)
                    UserTableCell("Hak Akses", 1f, align = TextAlign.Center)
                    UserTableCell("Status", 1f, align = TextAlign.Center)
                    if (portrait) Spacer(Modifier.width(30.dp))
                    Text("Aksi", color = SpaTextPrimary, fontSize = 16.sp, modifier = Modifier.width(if (portrait) 231.dp else 235.dp))
                }
                // While loading, the spinner takes the list's whole weighted space.
                if (loading.value) {
                    Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = SpaPrimary) }
                } else {
                    val list = users.value
                    val itemContent = UserScreenItemContent(list, portrait, currentRole, currentUsername, editingUser, showDialog, message, pendingStatusUser)
                    LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
                        // Rows are keyed by id_user, so a row keeps its identity when the sorted
                        // order shifts after a reload.
                        items(
                            count = list.size,
                            key = UserScreenItemKey({ _, user -> (user as UserRecord).id_user }, list),
                            contentType = UserScreenItemType(list)
                        ) { index -> itemContent.run { invoke(index) } }
                    }
                }
            }
        }
    }

    if (showDialog.value) {
        // Closing resets both flags, so the next time the form opens it starts from a clean state.
        val close = { showDialog.value = false; editingUser.value = null }
        UserFormDialog(editingUser.value, saving, close) { username, password, confirm, role, status ->
            saveUser(scope, accessToken, editingUser.value, username, password, confirm, role, status, saving, message) {
                close()
                reload()
            }
        }
    }

    // The confirmation stays on screen for as long as a pending user is set. Dismissing it only
    // clears that user.
    pendingStatusUser.value?.let { user ->
        AlertDialog(
            onDismissRequest = { pendingStatusUser.value = null },
            title = singletons.`lambda$-1434218566`,
            text = {
                val action = if (user.status_user.equals("AKTIF", ignoreCase = true)) "nonaktifkan" else "aktifkan"
                Text("Yakin ingin $action user ${user.username}?")
            },
            confirmButton = {
                Button(onClick = { confirmToggleUserStatus(scope, accessToken, user, saving, message, pendingStatusUser, reload) }, enabled = !saving.value, content = singletons.`lambda$-1066062861`)
            },
            dismissButton = { TextButton(onClick = { pendingStatusUser.value = null }, content = singletons.`lambda$-417470091`) }
        )
    }

    // Every non-empty message opens this dialog, both errors and success notes. Setting the
    // message back to "" closes it.
    if (message.value.isNotEmpty()) {
        AlertDialog(
            onDismissRequest = { message.value = "" },
            title = singletons.`lambda$-1533301626`,
            text = { Text(message.value) },
            confirmButton = { Button(onClick = { message.value = "" }, content = singletons.`lambda$8979199`) }
        )
    }
}

/** The create/edit form; onSave gets the typed values. */
@Composable
private fun UserFormDialog(
    editing: UserRecord?,
    saving: MutableState<Boolean>,
    onDismiss: () -> Unit,
    onSave: (username: String, password: String, confirm: String, role: String, status: String) -> Unit
) {
    // Keying these fields on editing resets them whenever another record, or none, is passed. This
    // way each open shows that user's values.
    val username = remember(editing) { mutableStateOf(editing?.username.orEmpty()) }
    // Both password fields always start empty, including when editing.
    val password = remember(editing) { mutableStateOf("") }
    val confirm = remember(editing) { mutableStateOf("") }
    // A new user starts as KASIR and AKTIF.
    val role = remember(editing) { mutableStateOf(editing?.role ?: "KASIR") }
    val status = remember(editing) { mutableStateOf(editing?.status_user ?: "AKTIF") }
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = singletons.`lambda$-1070188316`,
        title = { Text(if (editing == null) "Tambah User" else "Edit User") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedTextField(username.value, { username.value = it }, label = singletons.`lambda$-657495133`, singleLine = true)
                OutlinedTextField(
                    password.value, { password.value = it }, singleLine = true, visualTransformation = PasswordVisualTransformation(),
                    label = { Text(if (editing == null) "Password" else "Password (kosongkan jika tidak diubah)") }
                )
                OutlinedTextField(
                    confirm.value, { confirm.value = it }, singleLine = true, visualTransformation = PasswordVisualTransformation(),
                    label = singletons.`lambda$1116325959`
                )
                singletons.`lambda$-1360309828`()
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    userRoles.forEach { option ->
                        FilterChip(selected = role.value == option, onClick = { role.value = option }, label = { Text(option) })
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The switch is on only for an exact "AKTIF". Toggling it writes AKTIF or
                    // NONAKTIF.
                    Switch(checked = status.value == "AKTIF", onCheckedChange = { status.value = if (it) "AKTIF" else "NONAKTIF" })
                    Spacer(Modifier.width(8.dp))
                    Text("Status: ${status.value}", color = SpaTextSecondary)
                }
            }
        },
        confirmButton = {
            Button(
                onClick = { onSave(username.value, password.value, confirm.value, role.value, status.value) },
                enabled = !saving.value,
                content = singletons.`lambda$-1109978396`
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = singletons.`lambda$-918858185`) }
    )
}
