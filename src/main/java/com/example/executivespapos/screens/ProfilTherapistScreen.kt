/*
 * Shows every therapist as a card in a grid and, after a tap, switches to that therapist's media
 * gallery with upload, refresh, multi-select delete and a full-screen viewer. All screen state
 * lives in remembered MutableState values inside ProfilTherapistScreen and is handed to top-level
 * helpers, which write results, loading flags and messages back into it. Whether selectedTherapist
 * is null decides which of the two views is drawn. An upload runs on the IO dispatcher and sends
 * the file in 1 MiB chunks that share one random uploadId, then the gallery is reloaded. A
 * non-null message opens an AlertDialog, and dismissing it sets the message back to null.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.VideoView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord
import com.example.executivespapos.network.therapistprofile.TherapistProfileMedia
import com.example.executivespapos.ui.components.SpaSubmenuHeader
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import java.io.File
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/** Therapists sorted by name; a tap opens the therapist's profile media (upload, view, delete). */
@Composable
fun ProfilTherapistScreen(accessToken: String, onDashboardClick: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts empty and is filled by loadStatus when the screen first enters composition.
    val therapists = remember { mutableStateOf<List<StatusTherapistRecord>>(emptyList()) }
    val loading = remember { mutableStateOf(false) }
    val uploading = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    // Null shows the therapist grid; any other value shows that therapist's gallery.
    val selectedTherapist = remember { mutableStateOf<StatusTherapistRecord?>(null) }
    val media = remember { mutableStateOf<List<TherapistProfileMedia>>(emptyList()) }
    // Holds the ids of the media ticked for deletion; loadTherapistMedia drops ids that are no
    // longer listed.
    val checked = remember { mutableStateOf<Set<String>>(emptySet()) }
    // The viewer is drawn only while a therapist is also selected (see below).
    val viewer = remember { mutableStateOf<TherapistProfileMedia?>(null) }
    // The therapist is read when the picker returns, not when it opened. A cancelled pick gives a
    // null uri, and then nothing is uploaded.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        val therapist = selectedTherapist.value
        if (uri != null && therapist != null) scope.launch {
            // While uploading is true, the blocking dialog further down is shown; its empty
            // onDismissRequest means it cannot be dismissed.
            uploading.value = true
            // A null result leaves message null, so no dialog appears; any string returned is
            // shown as is.
            message.value = uploadTherapistMedia(context, accessToken, therapist.id_therapist, uri)
            uploading.value = false
            // The reload starts only after the upload has finished, so the new item shows up in
            // the list.
            loadTherapistMedia(scope, accessToken, therapist, loading, media, checked, message)
        }
    }

    // Keyed on Unit, so it runs once when the screen enters composition, and its scope is
    // cancelled when the screen leaves.
    LaunchedEffect(Unit) { loadStatus(this, accessToken, loading, message, therapists) }

    Column(Modifier.fillMaxSize().background(SpaBackground)) {
        val therapist = selectedTherapist.value
        if (therapist == null) {
            SpaSubmenuHeader("PROFIL THERAPIST", onDashboardClick)
            // The list is sorted again on every recomposition, and the item content below indexes
            // this same sorted list, so a card and its tap target always match.
            val sorted: List<Any?> = therapists.value.sortedWith(ProfilTherapistNameComparator())
            // The spinner shows only while there is nothing to list yet; a reload over existing
            // data keeps the grid visible.
            if (loading.value && sorted.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = spaPrimary) }
            }
            LazyVerticalGrid(
                columns = GridCells.Adaptive(170.dp),
                modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
                contentPadding = PaddingValues(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // A tap records the therapist, which switches to the gallery on the next
                // recomposition, and starts loading that therapist's media at the same time.
                val content = ProfilTherapistItemContent(sorted, accessToken) {
                    selectedTherapist.value = it
                    loadTherapistMedia(scope, accessToken, it, loading, media, checked, message)
                }
                // The default content type always returns null, so every card shares a single
                // content type.
                items(
                    sorted.size,
                    contentType = ProfilTherapistItemContentType(::ProfilTherapistListDefaultContentType, sorted)
                ) { index -> content(this, index) }
            }
        } else {
            Row(Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                // Clearing media and checked on the way back keeps the next therapist from briefly
                // showing this therapist's items or selection.
                IconButton(onClick = {
                    selectedTherapist.value = null
                    media.value = emptyList()
                    checked.value = emptySet()
                }, content = `ComposableSingletons$ProfilTherapistScreenKt`.`lambda$1699942447`)
                Column(Modifier.weight(1f)) {
                    Text(therapist.nama_therapist, color = spaTextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                    Text("${media.value.size} media · ${checked.value.size} dipilih", color = SpaTextSecondary)
                }
                // Disabled while loading, so a refresh cannot overlap a running load.
                IconButton(onClick = {
                    scope.launch { clearAndLoadMedia(context, therapist, scope, accessToken, loading, media, checked, message) }
                }, enabled = !loading.value, content = `ComposableSingletons$ProfilTherapistScreenKt`.`lambda$_355262255`)
                Spacer(Modifier.width(8.dp))
                // The document picker filters by MIME type; uploadTherapistMedia checks the type
                // again, because the picker filter is not binding.
                Button(
                    onClick = { picker.launch(arrayOf("image/*", "video/*")) },
                    enabled = !loading.value && !uploading.value,
                    colors = ButtonDefaults.buttonColors(containerColor = spaPrimary, contentColor = Color.Black),
                    content = `ComposableSingletons$ProfilTherapistScreenKt`.`lambda$486292983`
                )
                Spacer(Modifier.width(8.dp))
                // Enabled only while at least one media item is ticked and no load is running.
                Button(
                    onClick = {
                        scope.launch { deleteTherapistMedia(accessToken, therapist, context, loading, checked, message, scope, media) }
                    },
                    enabled = !loading.value && checked.value.isNotEmpty(),
                    content = `ComposableSingletons$ProfilTherapistScreenKt`.`lambda$_1010310354`
                )
            }
            // The empty text waits for the load to finish, so it does not flash before the first
            // result arrives.
            if (media.value.isEmpty() && !loading.value) {
                Text("Belum ada media.", color = SpaTextSecondary, modifier = Modifier.padding(24.dp))
            }
            // Key, content type and item content all read this one snapshot, so the count and the
            // indexes agree within a pass.
            val mediaItems = media.value
            LazyVerticalGrid(
                columns = GridCells.Adaptive(150.dp),
                modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
                contentPadding = PaddingValues(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                val content = MediaGridItemContent(mediaItems, accessToken, therapist, checked, viewer)
                // Keying by media id keeps each card's remembered thumbnail with its item when the
                // list shifts; Compose requires these keys to be unique within the grid.
                items(
                    mediaItems.size,
                    key = MediaItemKeyProvider<TherapistProfileMedia>({ it.id }, mediaItems),
                    contentType = MediaItemContentTypeProvider(MediaItemsNullContentType, mediaItems)
                ) { index -> content(this, index) }
            }
        }
    }

    // Covers the whole screen for as long as the upload coroutine runs.
    if (uploading.value) {
        Dialog(onDismissRequest = {}, content = `ComposableSingletons$ProfilTherapistScreenKt`.`lambda$202810559`)
    }
    val shown = viewer.value
    val therapist = selectedTherapist.value
    // Checks selectedTherapist as well, because MediaViewer needs the therapist's id.
    if (shown != null && therapist != null) {
        MediaViewer(accessToken, therapist.id_therapist, shown) { viewer.value = null }
    }
    message.value?.let { text ->
        // The therapist list and the gallery each have their own information dialog.
        val gallery = therapist != null
        // Dismissing the dialog or pressing its button clears the message, which hides the dialog.
        AlertDialog(
            onDismissRequest = { message.value = null },
            title = if (gallery) `ComposableSingletons$ProfilTherapistScreenKt`.`lambda$_403517009` else `ComposableSingletons$ProfilTherapistScreenKt`.`lambda$1193912583`,
            text = { Text(text) },
            confirmButton = {
                TextButton(
                    onClick = { message.value = null },
                    content = if (gallery) `ComposableSingletons$ProfilTherapistScreenKt`.`lambda$173436648` else `ComposableSingletons$ProfilTherapistScreenKt`.`lambda$_125096274`
                )
            }
        )
    }
}

@Composable
internal fun ProfileTherapistCard(accessToken: String, therapist: StatusTherapistRecord, onClick: () -> Unit) {
    // Keyed on id and foto, so a changed photo name resets the bitmap to null and shows the
    // placeholder until the reload finishes.
    val photo = remember(therapist.id_therapist, therapist.foto) { mutableStateOf<Bitmap?>(null) }
    LaunchedEffect(therapist.id_therapist, therapist.foto) {
        // A blank or missing foto skips the network call and keeps the "Foto" placeholder; the
        // decode runs on the IO dispatcher.
        if (!therapist.foto.isNullOrBlank()) photo.value = withContext(Dispatchers.IO) { loadTherapistPhoto(accessToken, therapist) }
    }
    Card(
        onClick = onClick,
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = SpaSurface),
        border = BorderStroke(1.dp, spaPrimary.copy(alpha = 0.18f))
    ) {
        // An aspect ratio of 0.75 makes a 3:4 portrait frame, and Crop fills it completely.
        Box(Modifier.fillMaxWidth().aspectRatio(0.75f).background(Color.Black), contentAlignment = Alignment.Center) {
            val bitmap = photo.value
            if (bitmap != null) {
                Image(bitmap.asImageBitmap(), "Foto ${therapist.nama_therapist}", Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                Text("Foto", color = SpaTextSecondary, fontSize = 12.sp)
            }
        }
        Column(Modifier.padding(10.dp)) {
            Text(therapist.nama_therapist, color = spaTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            // The grade is trimmed and upper-cased, e.g. " b " shows as "Grade B".
            Text("Grade ${therapist.grade.trim().uppercase()}", color = SpaTextSecondary, fontSize = 13.sp)
        }
    }
}

@Composable
internal fun MediaCard(
    accessToken: String,
    therapistId: Long,
    media: TherapistProfileMedia,
    checked: Boolean,
    onToggle: () -> Unit,
    onOpen: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on therapist and media id, so a recycled card never keeps another item's thumbnail.
    val thumbnail = remember(therapistId, media.id) { mutableStateOf<Bitmap?>(null) }
    LaunchedEffect(therapistId, media.id) {
        // Name and size form the cache signature, e.g. "spa.jpg|20480". A cache hit needs no IO; a
        // miss loads the thumbnail on the IO dispatcher.
        val signature = "${media.name}|${media.size}"
        thumbnail.value = MediaThumbnailCache.get(therapistId, media.id, signature)
            ?: withContext(Dispatchers.IO) { loadMediaThumbnail(context, therapistId, media, signature, accessToken) }
    }
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = SpaSurface),
        border = BorderStroke(if (checked) 2.dp else 1.dp, if (checked) spaPrimary else spaPrimary.copy(alpha = 0.18f))
    ) {
        // Tapping the picture opens the viewer, while the checkbox in the corner handles selection
        // separately.
        Box(Modifier.fillMaxWidth().aspectRatio(0.75f).background(Color.Black).clickable(onClick = onOpen), contentAlignment = Alignment.Center) {
            val bitmap = thumbnail.value
            if (bitmap != null) {
                Image(bitmap.asImageBitmap(), media.name, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                // Any type other than "video" is treated as a photo for the placeholder text.
                Text(if (media.type == "video") "Video" else "Foto", color = SpaTextSecondary, fontSize = 12.sp)
            }
            if (media.type == "video") {
                Icon(Icons.Default.PlayCircle, "Video", Modifier.align(Alignment.BottomStart).padding(6.dp), tint = Color.White)
            }
            // The checkbox ignores the new value it is given and always calls onToggle, so the
            // caller alone decides the selection.
            Checkbox(checked = checked, onCheckedChange = { onToggle() }, modifier = Modifier.align(Alignment.TopEnd))
        }
        Text(media.name, color = spaTextPrimary, fontSize = 13.sp, maxLines = 1, modifier = Modifier.padding(8.dp))
    }
}

/** The media full screen, from its copy in the cache folder; "Tutup" closes it. */
@Composable
private fun MediaViewer(accessToken: String, therapistId: Long, media: TherapistProfileMedia, onClose: () -> Unit) {
    val context = LocalContext.current
    // Both states are keyed on media.id, so opening another item starts again in the loading
    // state.
    val file = remember(media.id) { mutableStateOf<File?>(null) }
    val loading = remember(media.id) { mutableStateOf(true) }
    LaunchedEffect(media.id) {
        // A null result from the download falls through to the "cannot be opened" text.
        file.value = withContext(Dispatchers.IO) { downloadMediaFile(accessToken, therapistId, media, context) }
        loading.value = false
    }
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            val downloaded = file.value
            // Only non-video files are decoded, once for each downloaded file. decodeStream
            // returns null for data it cannot decode, which leads to the error text.
            val image = remember(downloaded) { downloaded?.takeIf { media.type != "video" }?.let { file -> file.inputStream().use { BitmapFactory.decodeStream(it) } } }
            when {
                // Loading is checked first, so nothing else is shown until the download attempt
                // ends.
                loading.value -> CircularProgressIndicator(color = spaPrimary, modifier = Modifier.align(Alignment.Center))
                // The VideoView is created once by the factory and starts playing the local copy
                // straight away.
                downloaded != null && media.type == "video" -> AndroidView(
                    factory = { VideoView(it).apply { setVideoPath(downloaded.absolutePath); start() } },
                    modifier = Modifier.fillMaxSize()
                )
                image != null -> Image(image.asImageBitmap(), media.name, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                else -> Text("Media tidak dapat dibuka.", color = Color.White, modifier = Modifier.align(Alignment.Center))
            }
            IconButton(onClick = onClose, modifier = Modifier.align(Alignment.TopEnd).padding(16.dp), content = `ComposableSingletons$ProfilTherapistScreenKt`.`lambda$1796627333`)
        }
    }
}

/** Loads the therapist's media; ids no longer listed leave the selection. Keeps the message shown. */
internal fun loadTherapistMedia(
    scope: CoroutineScope,
    accessToken: String,
    therapist: StatusTherapistRecord,
    loading: MutableState<Boolean>,
    media: MutableState<List<TherapistProfileMedia>>,
    checked: MutableState<Set<String>>,
    message: MutableState<String?>
) {
    // Launched on the caller's scope, so the function returns at once and the states update later.
    scope.launch {
        loading.value = true
        try {
            val response = ApiClient.therapistProfileApi.listMedia("Bearer $accessToken", therapist.id_therapist)
            val body = response.body()
            if (response.isSuccessful && body != null && body.success) {
                // Missing data counts as an empty list, not as an error.
                media.value = body.data.orEmpty()
                // Prunes the selection to ids that still exist, e.g. ticked {a, b} with new ids
                // [a, c] leaves {a}.
                checked.value = checked.value.filter { id -> media.value.any { it.id == id } }.toSet()
            } else {
                // The server's body message is preferred; otherwise one is pulled from the raw
                // error body. On success the existing message is left as it is.
                message.value = friendlyHttpError(
                    "Mengambil media profil", response.code(), body?.message ?: extractServerMessage(response.errorBody()?.string())
                )
            }
        } catch (e: Exception) {
            message.value = friendlyExceptionError("mengambil media profil", e)
        } finally {
            loading.value = false
        }
    }
}

/**
 * 1,048,576 bytes; every chunk except the last has exactly this size.
 */
private const val UPLOAD_CHUNK_BYTES = 1024 * 1024

/**
 * The upload pipeline: an image is scaled down to a JPEG, a video above 1080p is transcoded; a
 * source of unknown size is copied first. The file goes up in chunks that the server joins.
 * Returns the message to show.
 */
internal suspend fun uploadTherapistMedia(context: Context, accessToken: String, therapistId: Long, uri: Uri): String? =
    withContext(Dispatchers.IO) {
        // Any temporary file is deleted in finally, on every return path and on exceptions.
        var tempFile: File? = null
        try {
            val mime = detectMime(context, uri)
            val isImage = mime.startsWith("image/")
            // Anything that is neither an image nor a video is rejected before any network call.
            if (!isImage && !mime.startsWith("video/")) return@withContext "Pilih file gambar atau video."
            val name = fileName(context, uri) ?: uri.lastPathSegment ?: "media"
            val source = sourceDimensions(isImage, context, uri)
            tempFile = when {
                isImage -> uploadImageFile(context, uri)
                // A video is transcoded when its longer side is above 1920 or its shorter side
                // above 1080, e.g. 2560x1440 is transcoded and 1920x1080 is streamed from the uri.
                // Images always go through uploadImageFile.
                max(source.first, source.second) > 1920 || min(source.first, source.second) > 1080 -> transcodeVideo(context, uri, source)
                else -> null
            }
            // Takes the size from the temporary file when there is one, otherwise from the uri.
            var size = tempFile?.length() ?: queryUriSize(context, uri)
            // A size of zero or below counts as unknown, so the source is copied to a temporary
            // file whose length can be measured.
            if (size <= 0L) {
                tempFile = copyToTempFile(context, uri, name.substringAfterLast('.', ""), isImage)
                size = tempFile.length()
            }
            val (width, height) = readDimensions(tempFile, isImage, context, source)
            // Images are sent as JPEG, so the extension is replaced, e.g. "a.png" becomes "a.jpg";
            // a name without a dot simply gets ".jpg" appended.
            val uploadName = if (isImage) name.substringBeforeLast('.') + ".jpg" else name
            // Ceiling division, e.g. 2,500,000 bytes gives 3 chunks with a last chunk of 402,848
            // bytes. A size of 0 gives no chunks, so null is returned.
            val totalChunks = ((size + UPLOAD_CHUNK_BYTES - 1) / UPLOAD_CHUNK_BYTES).toInt()
            // One id for all chunks, so the server can join the chunks of this upload.
            val uploadId = UUID.randomUUID().toString()
            fun part(partName: String, value: Any) = MultipartBody.Part.createFormData(partName, value.toString())
            // Reads the temporary file when there is one, otherwise the original uri.
            val stream = openInput(tempFile, context, uri) ?: return@withContext "File tidak dapat dibaca."
            stream.use {
                var result: String? = null
                for (index in 0 until totalChunks) {
                    // Every chunk is full size except the last, which holds the rest.
                    val toRead = min(UPLOAD_CHUNK_BYTES.toLong(), size - index.toLong() * UPLOAD_CHUNK_BYTES).toInt()
                    val buffer = ByteArray(toRead)
                    val offset = Ref.IntRef()
                    // A single read may return fewer bytes than asked for, so the loop keeps
                    // reading until the chunk is full or the stream ends.
                    while (offset.element < toRead) {
                        val read = readChunk(stream, buffer, offset, toRead)
                        if (read < 0) break
                        offset.element += read
                    }
                    // Sends only the bytes actually read, so a stream that ends early gives a
                    // shorter chunk.
                    val chunk = buffer.toRequestBody("application/octet-stream".toMediaType(), 0, offset.element)
                    val response = ApiClient.therapistProfileApi.uploadMediaChunk(
                        "Bearer $accessToken", therapistId, part("uploadId", uploadId), part("chunkIndex", index),
                        part("totalChunks", totalChunks), part("totalSize", size), part("originalName", uploadName),
                        part("mediaType", if (isImage) "image" else "video"), part("width", width), part("height", height),
                        MultipartBody.Part.createFormData("chunk", uploadName, chunk)
                    )
                    val body = response.body()
                    // The first chunk that fails stops the loop, and its error becomes the result;
                    // no later chunk is sent.
                    if (!response.isSuccessful || body == null || !body.success) {
                        return@withContext friendlyHttpError(
                            "Mengunggah media profil", response.code(), body?.message ?: extractServerMessage(response.errorBody()?.string())
                        )
                    }
                    // Each success overwrites result, so the message of the final chunk is the one
                    // returned.
                    result = body.message
                }
                result
            }
        } catch (e: Exception) {
            // Exceptions, including ones from the helpers, are turned into a message instead of
            // being thrown.
            friendlyExceptionError("mengunggah media profil", e)
        } finally {
            tempFile?.delete()
        }
    }
