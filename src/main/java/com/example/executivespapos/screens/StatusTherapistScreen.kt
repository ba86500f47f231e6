/*
 * Shows a grid of therapist cards with each therapist's current status, and lets the user change
 * one therapist's status after confirming in a dialog. StatusTherapistScreen owns the shared
 * MutableState holders (list, loading flag, message, pending action). It passes them to loadStatus
 * and executeAction, which launch coroutines that call the status API and write the results back
 * into those holders, so the UI recomposes with the change. A successful action patches the
 * matching record in the local list instead of reloading the whole list. Each card loads its photo
 * through TherapistPhotoCache, trying the in-memory cache, then the persistent cache, then a fetch
 * on the IO dispatcher. A card picks which actions to offer from the status string, and the action
 * name it reports must match a StatusAction enum name.
 */
package com.example.executivespapos.screens

import android.graphics.Bitmap
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Coffee
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord
import com.example.executivespapos.ui.components.HomeIcon
import com.example.executivespapos.ui.components.SpaActionButton
import com.example.executivespapos.ui.components.TherapistPhotoCache
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaBorder
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * onDashboardClick is used as the back action. A blank query shows every loaded therapist.
 * Changing loadVersion resets the list, loading and selection holders, which forces a fresh load.
 */
@Composable
fun StatusTherapistScreen(accessToken: String, onDashboardClick: () -> Unit, query: String = "", loadVersion: Int = 0) {
    val onBack = onDashboardClick
    val scope = rememberCoroutineScope()
    // Keyed on loadVersion, so a new version starts from an empty list and the spinner shows
    // instead of stale cards. The message and pending-action holders are not keyed and survive the
    // change.
    val therapists = remember(loadVersion) { mutableStateOf<List<StatusTherapistRecord>>(emptyList()) }
    // Starts as true so the first frame shows the spinner, not the "Belum ada data" text, before
    // the effect has launched the request.
    val isLoading = remember(loadVersion) { mutableStateOf(true) }
    val selectedTherapistIds = remember(loadVersion) { mutableStateOf<Set<String>>(emptySet()) }
    // Shared by loading and actions. Both clear it when they start, so only the newest failure is
    // ever shown.
    val message = remember { mutableStateOf<String?>(null) }
    // Null means no confirmation dialog is shown. A card action sets it, and Batal or a dismiss
    // outside loading clears it.
    val pendingActionState = remember { mutableStateOf<PendingStatusAction?>(null) }
    // Serves only as an effect key; its value is never read. For example, going from 0 to 1
    // reloads the list without touching loadVersion or the keyed state.
    val refreshTick = remember { mutableStateOf(0) }

    // Reruns whenever loadVersion or refreshTick changes, and cancels any load still running. The
    // query filters the loaded list and does not reload it.
    LaunchedEffect(loadVersion, refreshTick.value) {
        // loadStatus launches a child of the effect's coroutine, so a key change cancels the
        // effect and the request running under it. The call returns at once, before any data
        // arrives.
        loadStatus(this, accessToken, isLoading, message, therapists)
        // Runs right after the load is launched, not after the response comes back.
        selectedTherapistIds.value = emptySet()
    }

    BoxWithConstraints(
        Modifier.fillMaxSize().background(SpaBackground)
    ) {
        // Narrow or short windows switch to compact sizes.
        val compact = maxWidth < 760.dp
        val shortScreen = maxHeight < 620.dp
        val pad = if (compact) 12.dp else 22.dp

        Column(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxWidth()) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
                    // Vertical accent bar to the left of the title, smaller in compact mode.
                    Box(Modifier.width(if (compact) 7.dp else 10.dp).height(if (compact) 54.dp else 72.dp).background(SpaPrimary, RoundedCornerShape(4.dp)))
                    Spacer(Modifier.width(if (compact) 14.dp else 28.dp))
                    Column(Modifier.weight(1f)) {
                        Text("STATUS THERAPIST", color=SpaTextPrimary, fontSize=(if (compact) 27 else 40).sp, fontWeight=FontWeight.Bold, softWrap=false, maxLines=1)
                        Spacer(Modifier.height(4.dp))
                        Text("Pantau status Therapist.", color=SpaTextSecondary, fontSize=(if (compact) 16 else 20).sp, softWrap=false, maxLines=1)
                    }
                    // On wide windows the back button sits in the title row, aligned to the
                    // bottom. The compact branch below shows it as a full-width row instead.
                    if (!compact) {
                        Row(
                            Modifier.background(SpaPrimary.copy(alpha=0.14f), RoundedCornerShape(14.dp)).border(1.dp, SpaPrimary.copy(alpha=0.45f), RoundedCornerShape(14.dp)).clickable(onClick=onBack).padding(horizontal=18.dp, vertical=13.dp),
                            horizontalArrangement=Arrangement.Start,
                            verticalAlignment=Alignment.CenterVertically
                        ) {
                            HomeIcon()
                            Spacer(Modifier.width(10.dp))
                            Text("Kembali ke Dashboard", color=SpaTextPrimary, fontSize=16.sp, fontWeight=FontWeight.SemiBold)
                        }
                    }
                }
                if (compact) {
                    Spacer(Modifier.height(8.dp))
                    Row(
                        Modifier.fillMaxWidth().background(SpaPrimary.copy(alpha=0.14f), RoundedCornerShape(14.dp)).border(1.dp, SpaPrimary.copy(alpha=0.45f), RoundedCornerShape(14.dp)).clickable(onClick=onBack).padding(horizontal=14.dp, vertical=10.dp),
                        horizontalArrangement=Arrangement.Center,
                        verticalAlignment=Alignment.CenterVertically
                    ) {
                        HomeIcon(); Spacer(Modifier.width(8.dp)); Text("Kembali ke Dashboard", color=SpaTextPrimary, fontSize=15.sp, fontWeight=FontWeight.SemiBold)
                    }
                }
            }

            Spacer(Modifier.height(if (shortScreen) 6.dp else 8.dp))
            // A 2 dp divider between the header and the content panel; the spacers around it
            // shrink on short screens.
            Box(Modifier.fillMaxWidth().height(2.dp).background(SpaBorder))
            Spacer(Modifier.height(if (shortScreen) 8.dp else 12.dp))

            Column(
                Modifier.fillMaxWidth().weight(1f).background(SpaSurface, RoundedCornerShape(18.dp)).padding(pad)
            ) {
                Text("Status Therapist", color=SpaTextPrimary, fontSize=(if (compact) 22 else 28).sp, fontWeight=FontWeight.Bold)
                // Counts every loaded therapist, not just the ones the query leaves visible.
                Text("${therapists.value.size} Therapist", color=SpaTextSecondary, fontSize=(if (compact) 15 else 18).sp)
                Spacer(Modifier.height(if (shortScreen) 10.dp else 18.dp))
                // The spinner appears only when there is nothing to show yet. A refresh with data
                // already present keeps the grid and only disables the buttons through isLoading.
                if (isLoading.value && therapists.value.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color=SpaPrimary)
                    }
                } else if (therapists.value.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("Belum ada data Therapist.", color=SpaTextSecondary, fontSize=(if (compact) 16 else 18).sp)
                    }
                } else {
                    // Adaptive columns fit as many cells as the minimum width allows. For example,
                    // 900 dp of width with 180 dp cells and 12 dp spacing gives (900+12)/(180+12)
                    // = 4.75, so 4 columns.
                    LazyVerticalGrid(
                        columns = GridCells.Adaptive(if (compact) 145.dp else 180.dp),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = if (shortScreen) 6.dp else 12.dp),
                        verticalArrangement = Arrangement.spacedBy(if (shortScreen) 8.dp else 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 12.dp)
                    ) {
                        // The query is trimmed and matched case-insensitively anywhere in the
                        // name. For example, " ani " matches both "Ani" and "Dani". Filtering
                        // happens here on every recomposition and never triggers a network call.
                        val shown = therapists.value.filter { query.isBlank() || it.nama_therapist.contains(query.trim(), ignoreCase = true) }
                        // Keying by id_therapist keeps each card's remembered photo state attached
                        // to the right therapist when filtering changes positions. Lazy grids
                        // require these keys to be unique within the list.
                        items(shown.size, key = { shown[it].id_therapist }) { index ->
                            StatusTherapistGridItem(index, shown, accessToken, isLoading, pendingActionState)
                        }
                    }
                }
            }

            Spacer(Modifier.height(if (shortScreen) 6.dp else 8.dp))
            Row(
                Modifier.fillMaxWidth().padding(horizontal = if (compact) 12.dp else 0.dp),
                horizontalArrangement = if (compact) Arrangement.Center else Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Disabled while isLoading is true, so taps cannot stack requests. Incrementing
                // the counter reruns the load effect above.
                SpaActionButton("Refresh", {
                    refreshTick.value++
                }, if (compact) Modifier.fillMaxWidth() else Modifier.width(132.dp), !isLoading.value,
                    `ComposableSingletons$StatusTherapistScreenKt`.`lambda$1478990576`)
            }
        }
    }

    // Confirmation dialog for the selected status change
    pendingActionState.value?.let { action ->
        AlertDialog(
            onDismissRequest = {
                if (!isLoading.value) {
                    // Dismissal is ignored while a request is running, so the dialog cannot
                    // disappear mid-action. After a successful change, executeAction clears this
                    // state itself.
                    pendingActionState.value = null
                }
            },
            title = `ComposableSingletons$StatusTherapistScreenKt`.`lambda$798807857`,
            text = {
                Text(
                    when (action.type) {
                        // The when over StatusAction is exhaustive, so adding an enum value
                        // requires a new branch here and in both whens inside executeAction.
                        StatusAction.ABSEN -> "Apakah Anda yakin ingin melakukan Absen untuk ${action.name}?"
                        StatusAction.READY -> "Apakah Anda yakin ingin mengubah status ${action.name} menjadi Ready?"
                        StatusAction.ISTIRAHAT -> "Apakah Anda yakin ingin mengubah status ${action.name} menjadi Istirahat?"
                        StatusAction.OFF -> "Apakah Anda yakin ingin mengubah status ${action.name} menjadi Off?"
                    }
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        executeAction(
                            scope,
                            accessToken,
                            isLoading,
                            message,
                            therapists,
                            pendingActionState,
                            action
                        )
                    },
                    enabled = !isLoading.value,
                    content = `ComposableSingletons$StatusTherapistScreenKt`.`lambda$1429599192`
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { pendingActionState.value = null },
                    enabled = !isLoading.value,
                    content = `ComposableSingletons$StatusTherapistScreenKt`.`lambda$557188630`
                )
            }
        )
    }

    // Load and update errors alike are shown in this dialog; closing it leaves the list unchanged.
    message.value?.let { text ->
        AlertDialog(
            onDismissRequest = { message.value = null },
            title = `ComposableSingletons$StatusTherapistScreenKt`.`lambda$_1948740056`,
            text = { Text(text) },
            confirmButton = {
                TextButton(onClick = { message.value = null }, content = `ComposableSingletons$StatusTherapistScreenKt`.`lambda$1123212257`)
            }
        )
    }
}

/**
 * Launches in the given scope and returns immediately. It counts as success only when the HTTP
 * call succeeded, the body parsed, and the body's success flag is true; null data then becomes an
 * empty list. Any other response or exception puts a friendly message into the message state and
 * leaves the current list unchanged.
 */
internal fun loadStatus(
    scope: kotlinx.coroutines.CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    therapists: MutableState<List<StatusTherapistRecord>>
) {
    scope.launch {
        // Set before the request so the Refresh button and the dialog buttons are disabled for the
        // whole call.
        setLoading(loading, true)
        setMessage(message, null)
        try {
            val response = ApiClient.statusTherapistApi.getStatusTherapists("Bearer $accessToken")
            val body = response.body()

            if (response.isSuccessful && body != null && body.success) {
                // Sorting by id_therapist keeps the card order the same across reloads, whatever
                // order the server returns.
                setTherapists(therapists, (body.data ?: emptyList()).sortedBy { it.id_therapist })
            } else {
                setMessage(
                    message,
                    friendlyHttpError("Mengambil Status Therapist", response.code(), body?.message)
                )
            }
        } catch (e: Exception) {
            setMessage(
                message,
                friendlyExceptionError("mengambil Status Therapist", e)
            )
        } finally {
            // Runs on success, failure and cancellation alike, so the loading flag never stays
            // stuck on true.
            setLoading(loading, false)
        }
    }
}

/**
 * Sends one status change for action.id, with the endpoint chosen by action.type. On success it
 * patches that therapist's status in the local list and closes the confirmation. On failure the
 * pending action stays set and an error message is shown, so the same confirmation is still there
 * once the message is closed.
 */
internal fun executeAction(
    scope: kotlinx.coroutines.CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    therapists: MutableState<List<StatusTherapistRecord>>,
    pendingAction: MutableState<PendingStatusAction?>,
    action: PendingStatusAction
) {
    scope.launch {
        setLoading(loading, true)
        setMessage(message, null)
        try {
            val token = "Bearer $accessToken"
            // Each StatusAction maps to its own endpoint; all four take the bearer token and the
            // therapist id.
            val response = when (action.type) {
                StatusAction.ABSEN -> ApiClient.statusTherapistApi.absen(token, action.id)
                StatusAction.READY -> ApiClient.statusTherapistApi.ready(token, action.id)
                StatusAction.ISTIRAHAT -> ApiClient.statusTherapistApi.istirahat(token, action.id)
                StatusAction.OFF -> ApiClient.statusTherapistApi.off(token, action.id)
            }
            val body = response.body()

            // Uses the same three-part success test as loadStatus: HTTP success, a non-null body,
            // and body.success.
            if (response.isSuccessful && body != null && body.success) {
                // absen yang berhasil membuat therapist berstatus READY
                val newStatus = when (action.type) {
                    StatusAction.ABSEN -> "READY"
                    StatusAction.READY -> "READY"
                    StatusAction.ISTIRAHAT -> "ISTIRAHAT"
                    StatusAction.OFF -> "OFF"
                }

                // update list lokal
                val updated = getTherapists(therapists).map {
                    if (it.id_therapist == action.id) it.copy(status = newStatus) else it
                }
                // Assigning a new list reference is what triggers the grid to recompose with the
                // new status.
                setTherapists(therapists, updated)
                // Cleared only on success; this is what closes the confirmation dialog.
                setPendingAction(pendingAction, null)
            } else {
                setMessage(
                    message,
                    friendlyHttpError(
                        "Mengubah status Therapist " + action.name,
                        response.code(),
                        body?.message
                    )
                )
            }
        } catch (e: Exception) {
            setMessage(
                message,
                friendlyExceptionError("mengubah status Therapist ${action.name}", e)
            )
        } finally {
            // Re-enables the dialog buttons, the card actions and Refresh, whatever the outcome.
            setLoading(loading, false)
        }
    }
}

/**
 * A thin setter used by both coroutines. The screen's scope is tied to composition, so these
 * writes land in snapshot state that the UI reads.
 */
private fun setLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun setTherapists(state: MutableState<List<StatusTherapistRecord>>, value: List<StatusTherapistRecord>) {
    state.value = value
}

/**
 * Gives executeAction the latest list at the moment the response arrives.
 */
private fun getTherapists(state: MutableState<List<StatusTherapistRecord>>): List<StatusTherapistRecord> = state.value

private fun setPendingAction(state: MutableState<PendingStatusAction?>, value: PendingStatusAction?) {
    state.value = value
}

/**
 * Loads the therapist's photo into local state and draws the card content with it. enabled is
 * passed through to the action buttons, and the chosen action reaches onAction as a StatusAction.
 */
@Composable
internal fun StatusTherapistCard(
    accessToken: String,
    therapist: StatusTherapistRecord,
    enabled: Boolean,
    onAction: (StatusAction) -> Unit
) {
    // Keyed on id and photo value, so a different therapist or a changed photo starts from null
    // instead of briefly showing the previous bitmap.
    val bitmap = remember(therapist.id_therapist, therapist.foto) { mutableStateOf<Bitmap?>(null) }
    val loadingPhoto = remember(therapist.id_therapist, therapist.foto) { mutableStateOf(false) }
    val context = LocalContext.current

    // Restarts when the id or photo value changes, which cancels any fetch still in progress for
    // the old values.
    LaunchedEffect(therapist.id_therapist, therapist.foto) {
        // Cache key for the photo; therapists without a photo share the "no-photo" key.
        val normalizedPhoto = therapist.foto.orEmpty().ifBlank { "no-photo" }

        // First tier: an in-memory lookup by id and photo value. A hit ends the effect without
        // ever showing the spinner.
        TherapistPhotoCache.get(
            idTherapist = therapist.id_therapist,
            signature = normalizedPhoto
        )?.let { cached ->
            bitmap.value = cached
            loadingPhoto.value = false
            return@LaunchedEffect
        }

        // With no photo value there is nothing to fetch, so the card falls back to the "Foto"
        // placeholder.
        if (therapist.foto.isNullOrBlank()) {
            bitmap.value = null
            loadingPhoto.value = false
            return@LaunchedEffect
        }

        // The spinner is shown only from here on, covering the persistent and network lookups.
        loadingPhoto.value = true

        // Second tier: a lookup in the persistent cache, which needs the Android context.
        TherapistPhotoCache.getPersistent(
            context = context,
            idTherapist = therapist.id_therapist,
            signature = normalizedPhoto
        )?.let { persistent ->
            bitmap.value = persistent
            loadingPhoto.value = false
            return@LaunchedEffect
        }

        // Third tier: runs loadTherapistPhoto on the IO dispatcher so the fetch stays off the main
        // thread.
        val loaded = withContext(Dispatchers.IO) {
            loadTherapistPhoto(
                accessToken = accessToken,
                therapist = therapist
            )
        }

        // Only non-null results are persisted, so a failed fetch is tried again the next time this
        // effect runs.
        if (loaded != null) {
            TherapistPhotoCache.putPersistent(
                context = context,
                idTherapist = therapist.id_therapist,
                signature = normalizedPhoto,
                bitmap = loaded
            )
        }

        // A null result clears the spinner and shows the placeholder text.
        bitmap.value = loaded
        loadingPhoto.value = false
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(
            containerColor = SpaSurface.copy(alpha = 0.96f)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
        border = BorderStroke(
            width = 1.dp,
            color = spaPrimary.copy(alpha = 0.18f)
        )
    ) {
        // The content names actions by their StatusAction names.
        StatusTherapistCardContent(therapist, bitmap.value, loadingPhoto.value, enabled) { onAction(StatusAction.valueOf(it)) }
    }
}

// Content of the therapist status card: photo area, name and grade, status line and action buttons.
@Composable
private fun ColumnScope.StatusTherapistCardContent(
    therapist: StatusTherapistRecord,
    photoBitmap: Bitmap?,
    isPhotoLoading: Boolean,
    actionsEnabled: Boolean,
    onStatusChange: (String) -> Unit
) {
    // Uppercased once so that "ready" and "READY" choose the same actions below.
    val status = therapist.status.uppercase()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // An aspect ratio of 0.75 makes the height width/0.75; for example, a card 150 dp wide
        // gets a 200 dp tall photo box. The black background fills any area the image does not
        // cover.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.75f)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.Black),
            contentAlignment = Alignment.Center
        ) {
            // A bitmap takes precedence over the spinner; the placeholder appears only when there
            // is neither.
            when {
                photoBitmap != null -> {
                    Image(
                        bitmap = photoBitmap.asImageBitmap(),
                        contentDescription = "Foto ${therapist.nama_therapist}",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }

                isPhotoLoading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.size(28.dp),
                        strokeWidth = 3.dp,
                        color = spaPrimary
                    )
                }

                else -> {
                    Text(
                        text = "Foto",
                        color = SpaTextSecondary,
                        fontSize = 12.sp
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = therapist.nama_therapist,
                modifier = Modifier.weight(1f),
                color = spaTextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )

            // Shows the grade in the same trimmed, uppercased form gradeColor uses, so " b"
            // appears as "B" in B's colour.
            Text(
                text = therapist.grade.trim().uppercase(),
                color = gradeColor(therapist.grade),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }

        Spacer(modifier = Modifier.height(5.dp))

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(7.dp)
        ) {
            StatusDot(therapist.status)

            // statusLabel title-cases known statuses and passes unknown ones through unchanged.
            Text(
                text = statusLabel(therapist.status),
                color = spaTextPrimary,
                fontSize = 15.sp
            )
        }

        Spacer(modifier = Modifier.height(7.dp))

        // Actions offered depend on the current status; a working therapist gets none.
        Column(
            modifier = Modifier.height(69.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The 69 dp height above holds exactly two 32 dp buttons plus one 5 dp gap (32+5+32).
            // This keeps every card the same height whether it offers zero, one or two actions, so
            // grid rows line up.
            when (status) {
                "ISTIRAHAT" -> {
                    // Each string passed to onStatusChange goes through StatusAction.valueOf, so
                    // it must exactly match an enum name; any other string would throw when the
                    // button is tapped.
                    StatusActionButton(actionsEnabled, "Ready", Icons.Default.CheckCircle, "Ready") {
                        onStatusChange("READY")
                    }

                    StatusActionButton(actionsEnabled, "Off", Icons.Default.Block, "Off") {
                        onStatusChange("OFF")
                    }
                }

                "OFF" -> {
                    // "Absen" sends the absen action, after which the therapist is READY.
                    StatusActionButton(actionsEnabled, "Absen", Icons.Default.CheckCircle, "Absen") {
                        onStatusChange("ABSEN")
                    }
                }

                "READY" -> {
                    StatusActionButton(actionsEnabled, "Istirahat", Icons.Default.AccessTime, "Istirahat") {
                        onStatusChange("ISTIRAHAT")
                    }

                    StatusActionButton(actionsEnabled, "Off", Icons.Default.Block, "Off") {
                        onStatusChange("OFF")
                    }
                }

                "BEKERJA" -> {}

                else -> {}
            }
        }
    }
}

@Composable
private fun StatusActionButton(
    enabled: Boolean,
    text: String,
    icon: ImageVector,
    description: String,
    onClick: () -> Unit
) {
    // Set while a finger is down on the button and read by the scale animation below.
    var pressed by remember { mutableStateOf(false) }
    // Shrinks the button slightly while it is held down
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.94f else 1f,
        label = "status_button_scale"
    )

    // The same 10 dp rounding is applied as a clip and as the shape, so the press ripple and the
    // fill share the same corners.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .clip(RoundedCornerShape(10.dp))
            .pointerInput(enabled) {
                // pointerInput is keyed on enabled, so the handler restarts whenever that changes.
                // A disabled button installs no press handler and never shrinks.
                if (!enabled) return@pointerInput
                // tryAwaitRelease suspends until the finger lifts or the gesture is cancelled, and
                // pressed is reset in both cases.
                detectTapGestures(
                    onPress = {
                        pressed = true
                        tryAwaitRelease()
                        pressed = false
                    }
                )
            }
            .clickable(enabled = enabled, onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = SpaPrimary,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = icon,
                contentDescription = description,
                modifier = Modifier.size(17.dp),
                tint = Color.Black
            )
            Spacer(Modifier.width(5.dp))
            // softWrap off and a single line keep labels from wrapping inside narrow cards.
            Text(text, color = Color.Black, fontSize = 13.sp, softWrap = false, maxLines = 1)
        }
    }
}

/**
 * Normalizes the grade the same way the card text does. Grades from A to E each get a fixed
 * colour; empty or unknown grades use the secondary text colour.
 */
private fun gradeColor(grade: String): Color {
    return when (grade.trim().uppercase()) {
        "A" -> Color(0xFFB04CFF)
        "B" -> Color(0xFF22C55E)
        "C" -> Color(0xFFEF4444)
        "D" -> Color(0xFF3B82F6)
        "E" -> Color(0xFFFACC15)
        else -> SpaTextSecondary
    }
}

/**
 * Matching ignores case, so "ready" becomes "Ready". An unknown status is returned exactly as
 * received; for example, "SICK" stays "SICK".
 */
private fun statusLabel(status: String): String {
    return when (status.uppercase()) {
        "READY" -> "Ready"
        "BEKERJA" -> "Bekerja"
        "ISTIRAHAT" -> "Istirahat"
        "OFF" -> "Off"
        else -> status
    }
}
