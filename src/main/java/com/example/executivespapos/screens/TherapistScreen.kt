package com.example.executivespapos.screens

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.executivespapos.R
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.therapist.TherapistCreateRequest
import com.example.executivespapos.network.therapist.TherapistRecord
import com.example.executivespapos.network.therapist.TherapistUpdateRequest
import com.example.executivespapos.ui.components.HomeIcon
import com.example.executivespapos.ui.components.SpaActionButton
import com.example.executivespapos.ui.components.TherapistPhotoCache
import com.example.executivespapos.ui.components.decodeTherapistThumbnail
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaBorder
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaSurfaceElevated
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream

private val therapistGrades = listOf("A", "B", "C", "D", "E")
private val labels = ComposableSingletonsTherapistScreen

/** Only the owner manages therapists (the one role the app names); no role, no actions. */
internal fun canManageTherapist(role: String?): Boolean = role.equals("OWNER", ignoreCase = true)

/** A fixed-width cell of the therapist table. */
@Composable
internal fun TableCell(text: String, width: Dp, textAlign: TextAlign = TextAlign.Start, color: Color = SpaTextPrimary) {
    Text(text, modifier = Modifier.width(width).padding(end = 6.dp), color = color, fontSize = 16.sp, fontWeight = FontWeight.Medium,
        maxLines = 2, overflow = TextOverflow.Ellipsis, textAlign = textAlign)
}

/** The name with the therapist's photo: memory cache, then disk cache, then `GET api/therapist/{id}/foto`. */
@Composable
internal fun TherapistNameCell(accessToken: String?, item: TherapistRecord, width: Dp) {
    val context = LocalContext.current
    val signature = item.foto.orEmpty()
    val photo = remember(item.id_therapist, signature) { mutableStateOf(if (signature.isEmpty()) null else TherapistPhotoCache.get(item.id_therapist, signature)) }
    LaunchedEffect(item.id_therapist, signature) {
        if (signature.isEmpty() || photo.value != null) return@LaunchedEffect
        photo.value = TherapistPhotoCache.getPersistent(context, item.id_therapist, signature) ?: runCatching {
            val response = ApiClient.therapistApi.downloadFoto("Bearer $accessToken", item.id_therapist)
            if (!response.isSuccessful) return@runCatching null
            withContext(Dispatchers.IO) { response.body()?.byteStream()?.use { decodeTherapistThumbnail(it, 160, 160) } }
                ?.also { TherapistPhotoCache.putPersistent(context, item.id_therapist, signature, it) }
        }.getOrNull()
    }
    Row(Modifier.width(width).padding(end = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        val modifier = Modifier.size(40.dp).clip(CircleShape)
        photo.value?.let { Image(it.asImageBitmap(), contentDescription = "Foto ${item.nama_therapist}", modifier = modifier, contentScale = ContentScale.Crop) }
            ?: Image(painterResource(R.drawable.profil_therapist_wanita), contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
        Spacer(Modifier.width(10.dp))
        Text(item.nama_therapist, color = SpaTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
fun TherapistScreen(accessToken: String, onDashboardClick: () -> Unit, currentRole: String?) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val therapists = remember { mutableStateOf(emptyList<TherapistRecord>()) }
    val loading = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    val showDialog = remember { mutableStateOf(false) }
    val editingTherapist = remember { mutableStateOf<TherapistRecord?>(null) }
    val pendingStatusTherapist = remember { mutableStateOf<TherapistRecord?>(null) }
    val role = remember { mutableStateOf(currentRole) }.apply { value = currentRole }
    val showInactive = remember { mutableStateOf(false) }
    val cropSource = remember { mutableStateOf<Bitmap?>(null) }
    val portrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
    // The table's fixed widths need 904 dp; a narrower card (the side menu takes its share) uses the
    // portrait widths.
    val cardWidth = remember { mutableStateOf(Int.MAX_VALUE) }
    val narrow = portrait || with(LocalDensity.current) { cardWidth.value.toDp() } < 904.dp
    val visible = therapists.value.filter { showInactive.value || it.status_therapist.equals("AKTIF", ignoreCase = true) }
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            val bitmap = runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
            if (bitmap == null) message.value = "Foto tidak dapat dibaca." else cropSource.value = bitmap
        }
    }

    LaunchedEffect(Unit) { loadTherapists(scope, accessToken, loading, message, therapists) }

    Column(Modifier.fillMaxSize().background(SpaBackground)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
            Box(Modifier.width(10.dp).height(72.dp).background(SpaPrimary, RoundedCornerShape(4.dp)))
            Spacer(Modifier.width(28.dp))
            Column(Modifier.weight(1f)) {
                Text("THERAPIST", color = SpaTextPrimary, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                Text("Kelola data Therapist, grade, status, dan foto.", color = SpaTextSecondary, fontSize = 20.sp)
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
        Column(Modifier.fillMaxWidth().weight(1f).background(SpaSurface, RoundedCornerShape(18.dp)).padding(26.dp).onSizeChanged { cardWidth.value = it.width }) {
            Text("Daftar Therapist", color = SpaTextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            Text("${visible.size} Therapist tampil.", color = SpaTextSecondary, fontSize = 18.sp)
            Spacer(Modifier.height(22.dp))
            Row(Modifier.fillMaxWidth().background(SpaSurfaceElevated, RoundedCornerShape(12.dp)).padding(horizontal = 14.dp, vertical = 14.dp)) {
                TableCell("No", 44.dp)
                TableCell("Nama", (if (narrow) 280 else 420).dp)
                TableCell("Grade", (if (narrow) 60 else 70).dp, textAlign = TextAlign.Center)
                TableCell("Status", (if (narrow) 100 else 131).dp, textAlign = TextAlign.Center)
                TableCell("Aksi", 211.dp)
            }
            when {
                loading.value && therapists.value.isEmpty() -> Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = SpaPrimary) }
                visible.isEmpty() -> Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) { Text("Belum ada data Therapist.", color = SpaTextSecondary, fontSize = 18.sp) }
                else -> LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
                    val row = TherapistRowContent(visible, accessToken, narrow, role, editingTherapist, showDialog, message, pendingStatusTherapist)
                    items(visible.size, key = { visible[it].id_therapist }) { i -> row(this, i) }
                }
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = showInactive.value, onCheckedChange = { showInactive.value = it })
                    Text("Tampilkan Non Aktif", color = SpaTextPrimary)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    SpaActionButton("Refresh", { loadTherapists(scope, accessToken, loading, message, therapists) },
                        leadingIcon = if (portrait) labels.`lambda$2037828133` else labels.`lambda$698293212`)
                    SpaActionButton("Tambah", {
                        editingTherapist.value = null
                        showDialog.value = true
                    }, enabled = canManageTherapist(role.value), leadingIcon = if (portrait) labels.`lambda$2013474560` else labels.`lambda$-1230653961`)
                }
            }
        }
    }

    if (showDialog.value) {
        TherapistFormDialog(accessToken, editingTherapist.value, loading.value, onPickPhoto = { pickPhoto.launch("image/*") }, onCancel = {
            if (!loading.value) {
                showDialog.value = false
                editingTherapist.value = null
            }
        }) { name, grade ->
            saveTherapist(scope, accessToken, loading, message, therapists, editingTherapist, showDialog, name, grade)
        }
    }

    val cropTarget = editingTherapist.value
    val source = cropSource.value
    if (source != null && cropTarget != null) {
        TherapistCropDialog(source, loading.value, onCancel = { cropSource.value = null }) { cropped ->
            uploadTherapistPhoto(scope, context, accessToken, loading, message, therapists, editingTherapist, cropSource, cropTarget, cropped)
        }
    }

    pendingStatusTherapist.value?.let { therapist ->
        AlertDialog(
            onDismissRequest = { if (!loading.value) pendingStatusTherapist.value = null },
            confirmButton = { TextButton(enabled = !loading.value, onClick = { toggleTherapistStatus(scope, accessToken, loading, message, therapists, pendingStatusTherapist, therapist) }, content = labels.`lambda$568831876`) },
            dismissButton = { TextButton(enabled = !loading.value, onClick = { pendingStatusTherapist.value = null }, content = labels.`lambda$320863682`) },
            title = labels.`lambda$-615881507`,
            text = { Text("Ubah status ${therapist.nama_therapist} menjadi ${if (therapist.status_therapist.equals("AKTIF", ignoreCase = true)) "NONAKTIF" else "AKTIF"}?") }
        )
    }

    message.value?.let { text ->
        AlertDialog(
            onDismissRequest = { message.value = null },
            confirmButton = { TextButton(onClick = { message.value = null }, content = labels.`lambda$1348860833`) },
            title = labels.`lambda$76785768`,
            text = { Text(text) }
        )
    }
}

@Composable
private fun TherapistFormDialog(
    accessToken: String,
    record: TherapistRecord?,
    loading: Boolean,
    onPickPhoto: () -> Unit,
    onCancel: () -> Unit,
    onSave: (String, String) -> Unit
) {
    val name = remember(record?.id_therapist) { mutableStateOf(record?.nama_therapist.orEmpty()) }
    val grade = remember(record?.id_therapist) { mutableStateOf(record?.grade ?: therapistGrades.first()) }
    AlertDialog(
        onDismissRequest = onCancel,
        containerColor = SpaBackground,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (record != null) labels.`lambda$-1400228409`()
                Text(if (record == null) " Tambah Therapist" else " Edit Therapist", color = SpaTextPrimary, fontWeight = FontWeight.Bold)
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedTextField(value = name.value, onValueChange = { name.value = it }, enabled = !loading, singleLine = true,
                    label = { Text("Nama Therapist") }, modifier = Modifier.fillMaxWidth())
                Text("Grade", color = SpaTextSecondary, fontSize = 12.sp)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    therapistGrades.forEach { option ->
                        Row(Modifier.clickable(enabled = !loading) { grade.value = option }, verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(selected = grade.value == option, onClick = { grade.value = option }, enabled = !loading)
                            Text(option, color = SpaTextPrimary, modifier = Modifier.padding(end = 8.dp))
                        }
                    }
                }
                // A photo belongs to a stored therapist: it is uploaded to the therapist's id.
                if (record != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TherapistNameCell(accessToken, record, 260.dp)
                        OutlinedButton(onClick = onPickPhoto, enabled = !loading) { Text("Pilih Foto") }
                    }
                }
            }
        },
        confirmButton = { Button(enabled = !loading, onClick = { onSave(name.value, grade.value) }) { Text(if (loading) "Menyimpan..." else "Simpan") } },
        dismissButton = { TextButton(enabled = !loading, onClick = onCancel, content = labels.`lambda$1156165629`) }
    )
}

/** Square crop: zoom 1..5 with −/+, drag to pan, Reset; "Upload Foto" hands the square on. */
@Composable
private fun TherapistCropDialog(source: Bitmap, loading: Boolean, onCancel: () -> Unit, onUpload: (Bitmap) -> Unit) {
    val zoom = remember(source) { mutableFloatStateOf(1f) }
    val offsetX = remember(source) { mutableFloatStateOf(0f) }
    val offsetY = remember(source) { mutableFloatStateOf(0f) }
    val cropped = remember(source, zoom.floatValue, offsetX.floatValue, offsetY.floatValue) {
        cropSquare(source, zoom.floatValue, offsetX.floatValue, offsetY.floatValue)
    }
    Dialog(onDismissRequest = { if (!loading) onCancel() }) {
        Surface(shape = RoundedCornerShape(18.dp), color = SpaBackground) {
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                labels.`lambda$-572073704`()
                Image(
                    cropped.asImageBitmap(), contentDescription = "Pratinjau foto",
                    modifier = Modifier.size(280.dp).border(1.dp, SpaBorder).pointerInput(source) {
                        detectDragGestures { change, drag ->
                            change.consume()
                            val perPixel = minOf(source.width, source.height) / zoom.floatValue / size.width
                            offsetX.floatValue -= drag.x * perPixel
                            offsetY.floatValue -= drag.y * perPixel
                        }
                    }
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { zoom.floatValue = (zoom.floatValue - 0.5f).coerceIn(1f, 5f) }, content = labels.`lambda$415281131`)
                    OutlinedButton(onClick = { zoom.floatValue = (zoom.floatValue + 0.5f).coerceIn(1f, 5f) }, content = labels.`lambda$-695103212`)
                    OutlinedButton(onClick = { zoom.floatValue = 1f; offsetX.floatValue = 0f; offsetY.floatValue = 0f }, content = labels.`lambda$1184423411`)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(enabled = !loading, onClick = onCancel, content = labels.`lambda$1934402172`)
                    Button(enabled = !loading, onClick = { onUpload(cropped) }, content = labels.`lambda$-817859220`)
                }
            }
        }
    }
}

/** The square of side min(w, h) / zoom around the centre moved by the pan offset, kept inside the image. */
private fun cropSquare(source: Bitmap, zoom: Float, offsetX: Float, offsetY: Float): Bitmap {
    val side = (minOf(source.width, source.height) / zoom).toInt().coerceAtLeast(1)
    val left = ((source.width - side) / 2f + offsetX).toInt().coerceIn(0, source.width - side)
    val top = ((source.height - side) / 2f + offsetY).toInt().coerceIn(0, source.height - side)
    return Bitmap.createBitmap(source, left, top, side, side)
}

private fun loadTherapists(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    therapists: MutableState<List<TherapistRecord>>
) = scope.launch {
    loading.value = true
    message.value = null
    try {
        val response = ApiClient.therapistApi.getTherapists("Bearer $accessToken")
        val body = response.body()
        if (response.isSuccessful && body?.success == true) therapists.value = body.data ?: emptyList()
        else message.value = friendlyHttpError("mengambil data Therapist", response.code(), body?.message)
    } catch (e: Exception) {
        message.value = friendlyExceptionError("mengambil data Therapist", e)
    } finally {
        loading.value = false
    }
}

// Creates a therapist (status AKTIF) or updates the one being edited, keeping its photo and status.
private fun saveTherapist(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    therapists: MutableState<List<TherapistRecord>>,
    editingTherapist: MutableState<TherapistRecord?>,
    showDialog: MutableState<Boolean>,
    name: String,
    grade: String
) = scope.launch {
    if (name.isBlank()) {
        message.value = "Nama Therapist wajib diisi."
        return@launch
    }
    val editing = editingTherapist.value
    loading.value = true
    message.value = null
    try {
        val response = if (editing == null) {
            ApiClient.therapistApi.createTherapist("Bearer $accessToken", TherapistCreateRequest(name.trim(), null, grade, "AKTIF"))
        } else {
            ApiClient.therapistApi.updateTherapist("Bearer $accessToken", editing.id_therapist, TherapistUpdateRequest(name.trim(), editing.foto, grade, editing.status_therapist))
        }
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            body.data?.let { saved ->
                therapists.value = if (editing == null) therapists.value + saved else therapists.value.map { if (it.id_therapist == saved.id_therapist) saved else it }
            }
            showDialog.value = false
            editingTherapist.value = null
        } else {
            message.value = friendlyHttpError("menyimpan Therapist", response.code(), body?.message)
        }
    } catch (e: Exception) {
        message.value = friendlyExceptionError("menyimpan Therapist", e)
    } finally {
        loading.value = false
    }
}

// Sends the therapist back with status_therapist toggled AKTIF <-> NONAKTIF.
private fun toggleTherapistStatus(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    therapists: MutableState<List<TherapistRecord>>,
    pendingStatusTherapist: MutableState<TherapistRecord?>,
    therapist: TherapistRecord
) = scope.launch {
    val newStatus = if (therapist.status_therapist.equals("AKTIF", ignoreCase = true)) "NONAKTIF" else "AKTIF"
    loading.value = true
    message.value = null
    try {
        val request = TherapistUpdateRequest(therapist.nama_therapist, therapist.foto, therapist.grade, newStatus)
        val response = ApiClient.therapistApi.updateTherapist("Bearer $accessToken", therapist.id_therapist, request)
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            therapists.value = therapists.value.map { if (it.id_therapist == therapist.id_therapist) it.copy(status_therapist = newStatus) else it }
            pendingStatusTherapist.value = null
        } else {
            message.value = friendlyHttpError("mengubah status Therapist", response.code(), body?.message)
        }
    } catch (e: Exception) {
        message.value = friendlyExceptionError("mengubah status Therapist", e)
    } finally {
        loading.value = false
    }
}

// Uploads the cropped square (scaled to 600 px, JPEG) as part "foto"; the old cached photo is dropped.
private fun uploadTherapistPhoto(
    scope: CoroutineScope,
    context: android.content.Context,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    therapists: MutableState<List<TherapistRecord>>,
    editingTherapist: MutableState<TherapistRecord?>,
    cropSource: MutableState<Bitmap?>,
    therapist: TherapistRecord,
    cropped: Bitmap
) = scope.launch {
    loading.value = true
    message.value = null
    try {
        val bytes = withContext(Dispatchers.Default) {
            val scaled = if (cropped.width > 600) Bitmap.createScaledBitmap(cropped, 600, 600, true) else cropped
            ByteArrayOutputStream().also { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        }
        val part = MultipartBody.Part.createFormData("foto", "therapist_${therapist.id_therapist}.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
        val response = ApiClient.therapistApi.uploadFoto("Bearer $accessToken", therapist.id_therapist, part)
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            TherapistPhotoCache.clearPersistent(context, therapist.id_therapist)
            val foto = body.data?.foto
            therapists.value = therapists.value.map { if (it.id_therapist == therapist.id_therapist) it.copy(foto = foto) else it }
            editingTherapist.value = editingTherapist.value?.copy(foto = foto)
            cropSource.value = null
        } else {
            message.value = friendlyHttpError("mengunggah foto Therapist", response.code(), body?.message)
        }
    } catch (e: Exception) {
        message.value = friendlyExceptionError("mengunggah foto Therapist", e)
    } finally {
        loading.value = false
    }
}
