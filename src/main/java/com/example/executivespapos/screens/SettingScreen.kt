/*
 * Runs the settings screen, where the company profile, outlet settings and logo are loaded from
 * the settings API, edited and sent back. SettingScreen owns every field as a MutableState. On
 * first composition, loadSetting fetches SettingData, applyData copies it into those text states,
 * and the logo comes from LogoCache or is downloaded. The cards only show these values and report
 * edits through callbacks. Both save buttons run saveSetting, which checks the input, posts a
 * SettingUpdateRequest and applies the data the server returns. A picked image goes through
 * SquareCropDialog and createSquareCrop, then uploadLogo sends it as PNG multipart; every outcome
 * is written to one message state shown in an alert.
 */
package com.example.executivespapos.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import com.example.executivespapos.ui.theme.spaBorder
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.setting.SettingData
import com.example.executivespapos.network.setting.SettingUpdateRequest
import com.example.executivespapos.ui.components.HomeIcon
import com.example.executivespapos.ui.components.LogoCache
import com.example.executivespapos.ui.components.SaveLoadingScrim
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaBorder
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Entry composable for the screen. accessToken is sent as a Bearer header on every settings call.
 * onLogoChanged fires only after the server accepts an uploaded logo, never on load.
 */
@Composable
fun SettingScreen(
    accessToken: String,
    onDashboardClick: () -> Unit,
    onLogoChanged: (Bitmap) -> Unit = {}
) {
    // This scope belongs to the composition, so the coroutines started by loadSetting, saveSetting
    // and uploadLogo are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val logo = remember { mutableStateOf<Bitmap?>(null) }
    val namaPerusahaan = remember { mutableStateOf("") }
    val alamatPerusahaan = remember { mutableStateOf("") }
    // While true, the cards get enabled = false, so every input and button is disabled during a
    // save or a logo upload.
    val saving = remember { mutableStateOf(false) }
    // Only saveSetting sets this. It drives SaveLoadingScrim, so a logo upload disables the fields
    // but shows no scrim.
    val saveProcessing = remember { mutableStateOf(false) }
    // A non-null value opens the alert at the bottom of this composable. Success texts, validation
    // errors and network errors all go through it.
    val message = remember { mutableStateOf<String?>(null) }
    // Holds the last SettingData the server returned. uploadLogo keeps this value when its
    // response carries no data.
    val data = remember { mutableStateOf<SettingData?>(null) }
    // These "0" defaults show only until loadSetting applies server data. After that, applyData
    // keeps the happy hour values at least 7 and 14.
    val ppn = remember { mutableStateOf("0") }
    val happyStart = remember { mutableStateOf("0") }
    val happyEnd = remember { mutableStateOf("0") }
    // The three amounts hold text from formatCurrencyInputText; saveSetting turns them back into
    // numbers with parseCurrencyToDouble.
    val komisiTherapist = remember { mutableStateOf("") }
    val komisiGro = remember { mutableStateOf("") }
    val uangMakanTherapist = remember { mutableStateOf("") }
    // A picked but not yet cropped image; while it is non-null the crop dialog is shown.
    val selectedLogo = remember { mutableStateOf<Bitmap?>(null) }
    val loading = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // The Unit key runs the load once each time the screen enters composition. Recomposition does
    // not repeat it, and neither does a new accessToken.
    LaunchedEffect(Unit) {
        loadSetting(scope, accessToken, loading, message, data, namaPerusahaan, alamatPerusahaan, ppn, happyStart, happyEnd, komisiTherapist, komisiGro, uangMakanTherapist, logo)
    }

    // The picked image is held in selectedLogo until the crop dialog finishes with it.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            try {
                // openInputStream may return null, which skips the block and leaves selectedLogo
                // as it was. A stream that is not a decodable image makes decodeStream return
                // null, so no crop dialog opens.
                context.contentResolver.openInputStream(uri)?.use { input ->
                    val options = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.ARGB_8888 }
                    // Requesting ARGB_8888 keeps full colour and alpha, which matters because the
                    // logo is later saved as PNG.
                    selectedLogo.value = BitmapFactory.decodeStream(input, null, options)
                }
            } catch (e: Exception) {
                // Opening throws for a deleted file or a revoked permission.
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(SpaBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header: an accent bar, the title block taking the free width, and the back-to-dashboard
        // chip at the right end.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
            Box(Modifier.width(10.dp).height(72.dp).background(SpaPrimary, RoundedCornerShape(4.dp)))
            Spacer(Modifier.width(28.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("SETTING", color = SpaTextPrimary, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(5.dp))
                Text("Kelola profil perusahaan dan pengaturan outlet.", color = SpaTextSecondary, fontSize = 20.sp)
            }
            // The whole chip is clickable and calls onDashboardClick; the background and border
            // use the primary colour at 14% and 45% alpha.
            Row(
                Modifier.background(SpaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
                    .border(1.dp, SpaPrimary.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                    .clickable(onClick = onDashboardClick)
                    .padding(horizontal = 18.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                HomeIcon()
                Spacer(Modifier.width(10.dp))
                Text("Kembali ke Dashboard", color = SpaTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        Spacer(Modifier.height(8.dp))
        // A 2dp rule separating the header from the content.
        Box(Modifier.fillMaxWidth().height(2.dp).background(SpaBorder))
        Spacer(Modifier.height(12.dp))
        // During a load the spinner replaces all the cards, so nothing can be edited or saved
        // until loadSetting's finally clears the flag.
        if (loading.value) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = SpaPrimary)
            }
        } else {
            // The Box stacks the scrim over the scrolling column instead of placing it below the
            // cards.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(18.dp),
                    horizontalAlignment = Alignment.Start
                ) {
            ProfileCard(namaPerusahaan.value, alamatPerusahaan.value, logo.value, !saving.value, { namaPerusahaan.value = it }, { alamatPerusahaan.value = it }, { picker.launch("image/*") }, { saveSetting(scope, ppn = ppn, happyStart = happyStart, happyEnd = happyEnd, nama = namaPerusahaan, message = message, accessToken = accessToken, saving = saving, saveProcessing = saveProcessing, alamat = alamatPerusahaan, komisiTherapist = komisiTherapist, komisiGro = komisiGro, uangMakanTherapist = uangMakanTherapist, settingState = data) })
            SettingCard(ppn.value, happyStart.value, happyEnd.value, komisiTherapist.value, komisiGro.value, uangMakanTherapist.value, !saving.value, { ppn.value = it }, { happyStart.value = it }, { happyEnd.value = it }, { komisiTherapist.value = it }, { komisiGro.value = it }, { uangMakanTherapist.value = it }, { saveSetting(scope, ppn = ppn, happyStart = happyStart, happyEnd = happyEnd, nama = namaPerusahaan, message = message, accessToken = accessToken, saving = saving, saveProcessing = saveProcessing, alamat = alamatPerusahaan, komisiTherapist = komisiTherapist, komisiGro = komisiGro, uangMakanTherapist = uangMakanTherapist, settingState = data) })
            SubscriptionSettingCard(accessToken)
                }
                SaveLoadingScrim(saveProcessing.value)
            }
        }
    }

    // The crop dialog stays up while an uncropped pick is pending. Both cancel and confirm clear
    // selectedLogo, which closes the dialog. A confirmed crop is uploaded; only an accepted upload
    // replaces the shown logo and is passed to onLogoChanged.
    selectedLogo.value?.let { source ->
        SquareCropDialog(source, { selectedLogo.value = null }) { cropped -> selectedLogo.value = null; uploadLogo(scope, logo, selectedLogo, saving, message, data, onLogoChanged, accessToken, cropped) }
    }

    // Tapping outside the alert and tapping its button both clear message, which removes the
    // alert.
    message.value?.let { alertText ->
        AlertDialog(onDismissRequest = { message.value = null }, confirmButton = { Button(onClick = { message.value = null }, content = `ComposableSingletons$SettingScreenKt`.`lambda$134944884`) }, title = `ComposableSingletons$SettingScreenKt`.`lambda$-180366341`, text = { Text(alertText) })
    }
}

/**
 * Small getters and setters that read or write the value of a MutableState; several are aliases
 * that delegate to another one.
 */
private fun getSettingData(state: MutableState<SettingData?>) = state.value

private fun getLogoBitmap(state: MutableState<Bitmap?>) = state.value

private fun getPreviewBitmap(state: MutableState<Bitmap?>) = state.value

private fun getLoading(state: MutableState<Boolean>) = state.value

private fun setLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getLoadingFlag(state: MutableState<Boolean>) = state.value

private fun setLoadingFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getSaving(state: MutableState<Boolean>) = state.value

private fun setSaving(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getMessage(state: MutableState<String?>) = state.value

private fun getNamaPerusahaan(state: MutableState<String>) = state.value

private fun getAlamatPerusahaan(state: MutableState<String>) = state.value

private fun getPpn(state: MutableState<String>) = state.value

private fun getHappyStart(state: MutableState<String>) = state.value

private fun getHappyEnd(state: MutableState<String>) = state.value

private fun getKomisiTherapist(state: MutableState<String>) = state.value

private fun getKomisiGro(state: MutableState<String>) = state.value

private fun getUangMakanTherapist(state: MutableState<String>) = state.value

private fun setSettingData(state: MutableState<SettingData?>, value: SettingData?) { state.value = value }

/**
 * Same as setSettingData, under the name uploadLogo uses.
 */
private fun setData(state: MutableState<SettingData?>, value: SettingData?) = setSettingData(state, value)

private fun setLogoBitmap(state: MutableState<Bitmap?>, value: Bitmap?) { state.value = value }

private fun setPendingLogo(state: MutableState<Bitmap?>, value: Bitmap?) { state.value = value }

private fun setSaveProcessing(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun setNamaPerusahaan(state: MutableState<String>, value: String) { state.value = value }

private fun setAlamatPerusahaan(state: MutableState<String>, value: String) { state.value = value }

private fun setAlamat(state: MutableState<String>, value: String) = setAlamatPerusahaan(state, value)

private fun getAlamat(state: MutableState<String>) = getAlamatPerusahaan(state)

private fun setPpn(state: MutableState<String>, value: String) { state.value = value }

private fun setHappyStart(state: MutableState<String>, value: String) { state.value = value }

private fun setHappyEnd(state: MutableState<String>, value: String) { state.value = value }

private fun setKomisiTherapist(state: MutableState<String>, value: String) { state.value = value }

private fun setKomisiGro(state: MutableState<String>, value: String) { state.value = value }

private fun setUangMakanTherapist(state: MutableState<String>, value: String) { state.value = value }

private fun getUangMakan(state: MutableState<String>) = getUangMakanTherapist(state)

/**
 * Copies one SettingData into the settings state and every editable field. A null data resets the
 * fields to blank names, PPN "0", happy hours 7 and 14, and formatted zero amounts.
 */
private fun applyData(
    settingDataState: MutableState<SettingData?>,
    namaPerusahaanState: MutableState<String>,
    alamatPerusahaanState: MutableState<String>,
    ppnState: MutableState<String>,
    happyStartState: MutableState<String>,
    happyEndState: MutableState<String>,
    komisiTherapistState: MutableState<String>,
    komisiGroState: MutableState<String>,
    uangMakanState: MutableState<String>,
    data: SettingData?
) {
    // The raw object is stored first so settingDataState always matches the values the fields were
    // filled from.
    setSettingData(settingDataState, data)

    val setting = data?.setting
    // A missing profile gives empty strings; saveSetting then rejects the blank company name until
    // it is typed in.
    setNamaPerusahaan(namaPerusahaanState, data?.profile?.nama_perusahaan ?: "")
    setAlamatPerusahaan(alamatPerusahaanState, data?.profile?.Alamat_perusahaan ?: "")
    // PPN is kept as plain digits, e.g. 11 becomes "11", and a missing value becomes "0".
    setPpn(ppnState, (setting?.PPN ?: 0).toString())
    // Happy hour start is kept within 7..13 and end within 14..21.
    setHappyStart(happyStartState, (setting?.Happy_Hour_Start ?: 7).coerceIn(7, 13).toString())
    // Example: a stored start of 5 shows as 7, an end of 23 shows as 21, and a missing end shows
    // as 14, so each value is one of the dropdown options.
    setHappyEnd(happyEndState, (setting?.Happy_Hour_End ?: 14).coerceIn(14, 21).toString())
    // Amounts are turned into editable text here and parsed back in saveSetting, so both functions
    // must agree on one format.
    setKomisiTherapist(
        komisiTherapistState,
        formatCurrencyInputText(setting?.Komisi_Invite_Therapist ?: 0.0)
    )
    setKomisiGro(komisiGroState, formatCurrencyInputText(setting?.komisi_invite_GRO ?: 0.0))
    setUangMakanTherapist(
        uangMakanState,
        formatCurrencyInputText(setting?.uang_makan_therapist ?: 0.0)
    )
}

/**
 * Loads settings and the logo in a coroutine on the given scope. On any failure the fields keep
 * their current values and the reason goes to message.
 */
private fun loadSetting(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    data: MutableState<SettingData?>,
    namaPerusahaan: MutableState<String>,
    alamatPerusahaan: MutableState<String>,
    ppn: MutableState<String>,
    happyStart: MutableState<String>,
    happyEnd: MutableState<String>,
    komisiTherapist: MutableState<String>,
    komisiGro: MutableState<String>,
    uangMakanTherapist: MutableState<String>,
    logoBitmap: MutableState<Bitmap?>
) {
    scope.launch {
        setLoading(loading, true)
        // Clearing the message first closes any earlier alert, so only this load's result can
        // appear.
        message.value = null

        try {
            // The token is sent as "Bearer <token>"; the call suspends inside the scope's
            // coroutine.
            val response = ApiClient.settingApi.getSetting("Bearer $accessToken")
            val body = response.body()

            // Three cases count as failure: a non-2xx code, a missing body, or a body whose
            // success flag is false. A 200 with success false therefore still gives an error text
            // built from the code and the server message.
            if (!response.isSuccessful || body == null || !body.success) {
                message.value = friendlyHttpError(
                    "mengambil data Setting",
                    response.code(),
                    body?.message
                )
                // Leaving the coroutine here still runs the finally below, so loading is cleared.
                return@launch
            }

            // body is known to be non-null here because the check above returned otherwise.
            applyData(
                data,
                namaPerusahaan,
                alamatPerusahaan,
                ppn,
                happyStart,
                happyEnd,
                komisiTherapist,
                komisiGro,
                uangMakanTherapist,
                body.data
            )
            // The logo is fetched only after the settings are applied. The cache is checked first,
            // so returning to the screen does not download again.
            val cached = LogoCache.get()
            // Only a decoded bitmap is cached. A failed download gives null, shows "No Logo", and
            // leaves the cache empty so the next load tries again.
            val bitmap = cached ?: downloadLogoBitmap(accessToken)?.also { LogoCache.put(it) }
            setLogoBitmap(logoBitmap, bitmap)
        } catch (e: Exception) {
            Log.e("SettingScreen", "Gagal mengambil Setting", e)
            // Exceptions are logged with their stack trace and shown to the user in friendlier
            // words.
            setMessage(message, friendlyExceptionError("memproses data", e))
        } finally {
            // Runs on the success, error and exception paths alike, so the spinner never stays up.
            setLoading(loading, false)
        }
    }
}

/**
 * Checks the fields on the caller's thread before any network call. A failed check sets a message
 * and returns without launching, and saving is never set.
 */
private fun saveSetting(
    scope: CoroutineScope,
    nama: MutableState<String>,
    alamat: MutableState<String>,
    ppn: MutableState<String>,
    happyStart: MutableState<String>,
    happyEnd: MutableState<String>,
    komisiTherapist: MutableState<String>,
    komisiGro: MutableState<String>,
    uangMakanTherapist: MutableState<String>,
    saving: MutableState<Boolean>,
    saveProcessing: MutableState<Boolean>,
    message: MutableState<String?>,
    settingState: MutableState<SettingData?>,
    accessToken: String
) {
    // PPN is typed freely in SettingCard, so text such as "" or "10a" gives null here and fails
    // the numeric check.
    val ppnInt = getPpn(ppn).toIntOrNull()
    val startInt = getHappyStart(happyStart).toIntOrNull()
    val endInt = getHappyEnd(happyEnd).toIntOrNull()
    // The checks run in order: a missing name is reported before a bad number, and a bad number
    // before a wrong hour order. A name of only spaces counts as blank.
    if (getNamaPerusahaan(nama).isBlank()) { setMessage(message, "Nama Perusahaan wajib diisi."); return }
    if (ppnInt == null || startInt == null || endInt == null) { setMessage(message, "PPN dan Happy Hour harus berupa angka."); return }
    // Equal hours fail as well as reversed ones. Picks from the dropdowns (7..13 and 14..21)
    // always pass, e.g. 13 and 14.
    if (startInt >= endInt) { setMessage(message, "Happy Hour Start harus lebih kecil dari Happy Hour End."); return }

    scope.launch {
        // Both flags are set together, so the fields are disabled and the scrim is shown. The
        // message is cleared so the old alert closes.
        setSaving(saving, true); setSaveProcessing(saveProcessing, true); setMessage(message, null)
        try {
            // The name and address are trimmed before sending, and the three amount texts are
            // parsed back to Double.
            val response = ApiClient.settingApi.updateSetting(
                "Bearer $accessToken",
                SettingUpdateRequest(
                    nama_perusahaan = getNamaPerusahaan(nama).trim(),
                    Alamat_perusahaan = getAlamat(alamat).trim(),
                    PPN = ppnInt,
                    Happy_Hour_Start = startInt,
                    Happy_Hour_End = endInt,
                    Komisi_Invite_Therapist = parseCurrencyToDouble(getKomisiTherapist(komisiTherapist)),
                    komisi_invite_GRO = parseCurrencyToDouble(getKomisiGro(komisiGro)),
                    uang_makan_therapist = parseCurrencyToDouble(getUangMakan(uangMakanTherapist))
                )
            )
            // A save counts as done only for a 2xx response whose body has success == true; a
            // missing body is a failure.
            if (response.isSuccessful && response.body()?.success == true) {
                // The fields are refilled from what the server stored, so any change the server
                // made is shown. A success without data resets the fields through applyData's null
                // case.
                applyData(settingState, nama, alamat, ppn, happyStart, happyEnd, komisiTherapist, komisiGro, uangMakanTherapist, response.body()?.data)
                setMessage(message, "Setting berhasil disimpan.")
            } else {
                setMessage(message, friendlyHttpError("menyimpan Setting", response.code(), response.body()?.message))
            }
        } catch (e: Exception) { setMessage(message, friendlyExceptionError("menyimpan Setting", e)) }
        finally { setSaving(saving, false); setSaveProcessing(saveProcessing, false) }
    }
}

/**
 * Uploads an already cropped logo. Only saving is set, so inputs are disabled but the scrim stays
 * hidden. On failure the shown logo and the cache keep their old image.
 */
private fun uploadLogo(
    scope: CoroutineScope,
    logoBitmap: MutableState<Bitmap?>,
    pendingLogo: MutableState<Bitmap?>,
    saving: MutableState<Boolean>,
    message: MutableState<String?>,
    settingState: MutableState<SettingData?>,
    onLogoChanged: (Bitmap) -> Unit,
    accessToken: String,
    bitmap: Bitmap
) {
    scope.launch {
        setSaving(saving, true); setMessage(message, null)
        try {
            // The multipart body is built inside the try, so an exception while scaling or
            // compressing becomes a message rather than ending the coroutine.
            val response = ApiClient.settingApi.uploadLogo("Bearer $accessToken", bitmapToLogoMultipart(bitmap))
            if (response.isSuccessful && response.body()?.success == true) {
                // On success the new bitmap becomes the shown logo, replaces the cached one, goes
                // to onLogoChanged, and clears any pending pick, in that order.
                setLogoBitmap(logoBitmap, bitmap); LogoCache.put(bitmap); onLogoChanged(bitmap); setPendingLogo(pendingLogo, null)
                // A success without data keeps the SettingData already held.
                setData(settingState, response.body()?.data ?: getSettingData(settingState))
                setMessage(message, "Logo berhasil disimpan.")
            } else {
                setMessage(message, friendlyHttpError("menyimpan logo", response.code(), response.body()?.message))
            }
        } catch (e: Exception) { setMessage(message, friendlyExceptionError("menyimpan logo", e)) }
        finally { setSaving(saving, false) }
    }
}

/**
 * Decodes the image at uri into pendingLogo. A null uri, an unreadable stream or a decode error
 * leave pendingLogo unchanged; runCatching absorbs the errors.
 */
fun onLogoPicked(context: Context, pendingLogo: MutableState<Bitmap?>, uri: Uri?) {
    if (uri == null) return
    runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
        .getOrNull()?.let { setPendingLogo(pendingLogo, it) }
}

/**
 * Stores the typed company name unchanged.
 */
fun onNamaPerusahaanChanged(nama: MutableState<String>, value: String) { setNamaPerusahaan(nama, value) }
/**
 * Stores the typed address unchanged through the setAlamat alias.
 */
fun onAlamatChanged(alamat: MutableState<String>, value: String) { setAlamat(alamat, value) }
fun launchImagePicker(imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>) { imagePickerLauncher.launch("image/*") }

// Numeric fields keep only the digits that were typed.
private fun onFirstDigitsChange(state: MutableState<String>, input: String) {
    // Example: "1.500,00" becomes "150000". An input with no digits gives an empty string.
    state.value = input.filter { it.isDigit() }
}

private fun onSecondDigitsChange(state: MutableState<String>, input: String) {
    state.value = input.filter { it.isDigit() }
}

private fun onThirdDigitsChange(state: MutableState<String>, input: String) {
    state.value = input.filter { it.isDigit() }
}

/**
 * Stores the text exactly as typed, with no filtering.
 */
private fun onFirstTextChange(state: MutableState<String>, input: String) {
    state.value = input
}

private fun onSecondTextChange(state: MutableState<String>, input: String) {
    state.value = input
}

private fun onThirdTextChange(state: MutableState<String>, input: String) {
    state.value = input
}

/**
 * Setting the logo state to null makes ProfileCard show its "No Logo" placeholder.
 */
private fun clearLogo(state: MutableState<Bitmap?>) {
    state.value = null
}

/**
 * A null message is what hides the alert in SettingScreen.
 */
private fun clearMessage(state: MutableState<String?>) {
    state.value = null
}

@Composable
private fun MessageText(message: String) {
    Text(message)
}

/**
 * Clearing the message state closes any alert whose visibility depends on it being non-null.
 */
@Composable
private fun MessageConfirmButton(state: MutableState<String?>) {
    TextButton(onClick = { state.value = null }, content = `ComposableSingletons$SettingScreenKt`.`lambda$134944884`)
}

// Decodes the picked image; a failed read yields no bitmap.
private fun loadLogoFromUri(context: Context, uri: Uri?) {
    if (uri != null) {
        runCatching {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }.getOrNull()
    }
}

/**
 * Stateless profile card; every value and action comes from SettingScreen. enabled is false while
 * saving, which disables both text fields and both buttons.
 */
@Composable
private fun ProfileCard(
    namaPerusahaan: String,
    alamatPerusahaan: String,
    logoBitmap: Bitmap?,
    enabled: Boolean,
    onNamaChange: (String) -> Unit,
    onAlamatChange: (String) -> Unit,
    onUpload: () -> Unit,
    onSave: () -> Unit
) {
    val context = LocalContext.current
    rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        loadLogoFromUri(context, uri)
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = SpaSurface),
        shape = RoundedCornerShape(18.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("Profil Perusahaan", fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 8.dp))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(72.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center
                ) {
                    // With no logo the 72dp box shows placeholder text; otherwise the image fills
                    // the box, clipped to its 14dp rounded corners.
                    if (logoBitmap != null) {
                        Image(
                            bitmap = logoBitmap.asImageBitmap(),
                            contentDescription = "Logo",
                            modifier = Modifier.fillMaxSize()
                        )
                    } else {
                        Text("No Logo")
                    }
                }

                Spacer(modifier = Modifier.size(12.dp))

                Column(modifier = Modifier.weight(1f)) {
                    OutlinedTextField(
                        value = namaPerusahaan,
                        onValueChange = onNamaChange,
                        label = `ComposableSingletons$SettingScreenKt`.`lambda$-812659998`,
                        enabled = enabled,
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    OutlinedTextField(
                        value = alamatPerusahaan,
                        onValueChange = onAlamatChange,
                        label = `ComposableSingletons$SettingScreenKt`.`lambda$1393114521`,
                        enabled = enabled,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Upload starts the pick, crop and upload flow in SettingScreen; Save runs the
                // same saveSetting as the settings card.
                OutlinedButton(onClick = onUpload, enabled = enabled, content = `ComposableSingletons$SettingScreenKt`.`lambda$-1392899658`)
                Button(onClick = onSave, enabled = enabled, content = `ComposableSingletons$SettingScreenKt`.`lambda$-700381156`)
            }
        }
    }
}

// Draws a themed card and places the setting fields inside it.
@Composable
private fun SettingCard(
    ppn: String,
    happyStart: String,
    happyEnd: String,
    komisiTherapist: String,
    komisiGro: String,
    uangMakanTherapist: String,
    enabled: Boolean,
    onPpnChange: (String) -> Unit,
    onHappyStartChange: (String) -> Unit,
    onHappyEndChange: (String) -> Unit,
    onKomisiTherapistChange: (String) -> Unit,
    onKomisiGroChange: (String) -> Unit,
    onUangMakanChange: (String) -> Unit,
    onSave: () -> Unit
) {
    // Lays out the PPN field, the happy hour dropdowns, a divider, and the commission section with
    // its save button, 18dp apart.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = SpaSurface)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            // The typed text is passed on unparsed; this card does no number or range checking on
            // the percentage. The label is held in a local, so this lambda is no compiler singleton
            // (the file's constant labels come from ComposableSingletons$SettingScreenKt).
            val ppnLabel = "PPN (%)"
            OutlinedTextField(
                label = { Text(ppnLabel) },
                modifier = Modifier.fillMaxWidth(),
                value = ppn,
                onValueChange = onPpnChange,
                singleLine = true,
                enabled = enabled,
                colors = adminFieldColors()
            )

            // The happy hour values can only be changed through dropdowns, unlike the free-text
            // PPN field above.
            HappyHourSetting(
                startTime = happyStart,
                endTime = happyEnd,
                onStartChange = onHappyStartChange,
                onEndChange = onHappyEndChange,
                enabled = enabled
            )

            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)

            KomisiSettingSection(
                komisiTherapist = komisiTherapist,
                komisiGro = komisiGro,
                uangMakanTherapist = uangMakanTherapist,
                onKomisiTherapistChange = onKomisiTherapistChange,
                onKomisiGroChange = onKomisiGroChange,
                onUangMakanChange = onUangMakanChange,
                enabled = enabled,
                onSave = onSave
            )
        }
    }
}

// Content of the settings card: the title, the PPN and happy hour dropdowns,
// the commission inputs and the save button, laid out in a column.
@Composable
private fun ColumnScope.settingCardContent(
    ppnValue: String,
    enabled: Boolean,
    onPpnChange: (String) -> Unit,
    startHour: String,
    onStartHourChange: (String) -> Unit,
    endHour: String,
    onEndHourChange: (String) -> Unit,
    inviteTherapistCommission: String,
    onInviteTherapistCommissionChange: (String) -> Unit,
    inviteGroCommission: String,
    onInviteGroCommissionChange: (String) -> Unit,
    mealAllowance: String,
    onMealAllowanceChange: (String) -> Unit,
    onSave: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(
            text = "Setting",
            color = spaTextPrimary,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        )
        // Here PPN is a dropdown of the strings "0" to "100", so any value picked parses as an Int
        // in saveSetting.
        HourDropdown(
            label = "PPN (%)",
            value = ppnValue,
            options = (0..100).map { it.toString() },
            enabled = enabled,
            onValueChange = onPpnChange,
            modifier = Modifier.width(190.dp)
        )
        HappyHourSetting(
            startTime = startHour,
            endTime = endHour,
            onStartChange = onStartHourChange,
            onEndChange = onEndHourChange,
            enabled = enabled
        )
        KomisiSettingSection(
            komisiTherapist = inviteTherapistCommission,
            komisiGro = inviteGroCommission,
            uangMakanTherapist = mealAllowance,
            onKomisiTherapistChange = onInviteTherapistCommissionChange,
            onKomisiGroChange = onInviteGroCommissionChange,
            onUangMakanChange = onMealAllowanceChange,
            enabled = enabled,
            onSave = onSave
        )
    }
}

// The happy hour start and end dropdowns, side by side.
@Composable
private fun HappyHourSetting(
    startTime: String,
    endTime: String,
    onStartChange: (String) -> Unit,
    onEndChange: (String) -> Unit,
    enabled: Boolean
) {
        // Both dropdowns share one row, each 190dp wide with a 12dp gap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            HourDropdown(
                label = "Jam Mulai Happy Hour",
                value = startTime,
                options = (7..13).map { it.toString() },
                enabled = enabled,
                onValueChange = onStartChange,
                modifier = Modifier.width(190.dp)
            )
            HourDropdown(
                label = "Jam Selesai Happy Hour",
                value = endTime,
                options = (14..21).map { it.toString() },
                enabled = enabled,
                onValueChange = onEndChange,
                modifier = Modifier.width(190.dp)
            )
        }
}

// The three commission and allowance amounts, then the save button.
@Composable
private fun KomisiSettingSection(
    komisiTherapist: String,
    komisiGro: String,
    uangMakanTherapist: String,
    onKomisiTherapistChange: (String) -> Unit,
    onKomisiGroChange: (String) -> Unit,
    onUangMakanChange: (String) -> Unit,
    enabled: Boolean,
    onSave: () -> Unit
) {
        // Three fixed 190dp fields with two 12dp gaps make the row ask for 594dp.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            CurrencyInput(
                value = komisiTherapist,
                enabled = enabled,
                modifier = Modifier.width(190.dp),
                onValueChange = onKomisiTherapistChange,
                label = "Komisi Invite Therapist",
                containerColor = Color.Transparent,
                amountTextAlign = TextAlign.End
            )
            CurrencyInput(
                value = komisiGro,
                enabled = enabled,
                modifier = Modifier.width(190.dp),
                onValueChange = onKomisiGroChange,
                label = "Komisi Invite GRO",
                containerColor = Color.Transparent,
                amountTextAlign = TextAlign.End
            )
            CurrencyInput(
                value = uangMakanTherapist,
                enabled = enabled,
                modifier = Modifier.width(190.dp),
                onValueChange = onUangMakanChange,
                label = "Uang Makan Therapist",
                containerColor = Color.Transparent,
                amountTextAlign = TextAlign.End
            )
        }
        // Arrangement.End pushes the save button to the right edge under the amount fields.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            Button(
                onClick = onSave,
                enabled = enabled,
                content = `ComposableSingletons$SettingScreenKt`.`lambda$1403054874`
            )
        }
}

// Text field colours of the setting cards: transparent containers, primary when focused.
@Composable
private fun adminFieldColors() = OutlinedTextFieldDefaults.colors(
    focusedContainerColor = Color.Transparent,
    unfocusedContainerColor = Color.Transparent,
    disabledContainerColor = Color.Transparent,
    focusedBorderColor = spaPrimary,
    unfocusedBorderColor = spaBorder,
    focusedLabelColor = spaPrimary,
    unfocusedLabelColor = SpaTextSecondary
)

/**
 * Read-only dropdown field. The field shows value as text even when it is not among the options;
 * picking an item calls onValueChange with that option's string and closes the menu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HourDropdown(
    label: String,
    value: String,
    options: List<String>,
    enabled: Boolean,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Each dropdown keeps its own open or closed state across recompositions.
    var expanded by remember { mutableStateOf(false) }
    // When disabled, taps are ignored, so a disabled dropdown never opens.
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { if (enabled) expanded = !expanded },
        modifier = modifier
    ) {
        val textStyle = LocalTextStyle.current.copy(fontSize = 15.sp)
        val colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent
        )
        // With readOnly and an empty onValueChange, typing cannot change the text; only a menu
        // pick can. menuAnchor ties the menu's position and tap handling to this field.
        OutlinedTextField(
            value = value,
            onValueChange = {},
            modifier = Modifier.menuAnchor(),
            enabled = enabled,
            readOnly = true,
            textStyle = textStyle,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            singleLine = true,
            colors = colors
        )
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // One menu item per option, in the order of the list given.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option) },
                    onClick = {
                        onValueChange(option)
                        expanded = false
                    }
                )
            }
        }
    }
}

/**
 * Dialog for cropping a square from sourceBitmap. Confirm passes the crop to onConfirm; cancel,
 * back and an outside tap all call onCancel.
 */
@Composable
private fun SquareCropDialog(
    sourceBitmap: Bitmap,
    onCancel: () -> Unit,
    onConfirm: (Bitmap) -> Unit
) {
    // Keyed on the bitmap, so a newly picked image starts at zoom 1 with no offset.
    val scale = remember(sourceBitmap) { mutableStateOf(1f) }
    val offset = remember(sourceBitmap) { mutableStateOf(Offset.Zero) }
    // Holds the measured preview size in pixels; createSquareCrop uses it to turn a drag in the
    // preview into source pixels.
    val size = remember { mutableStateOf(IntSize(1, 1)) }
    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = { SquareCropConfirmButton(onConfirm, sourceBitmap, scale, offset, size) },
        dismissButton = { SquareCropDismissButton(onCancel) },
        title = `ComposableSingletons$SettingScreenKt`.`lambda$-273446247`,
        text = { squareCropContent(sourceBitmap, scale, offset, size) }
    )
}

// Square crop preview that can be zoomed and dragged, followed by zoom and reset controls.
@Composable
private fun squareCropContent(
    bitmap: Bitmap,
    zoom: MutableState<Float>,
    offset: MutableState<Offset>,
    cropSize: MutableState<IntSize>
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The square preview matches the square crop, and onSizeChanged stores its measured pixel
        // size for the confirm button.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(Color.Black, RoundedCornerShape(12.dp))
                .border(1.dp, spaPrimary, RoundedCornerShape(12.dp))
                .onSizeChanged { cropSize.value = it }
                // Pinch zoom multiplies rather than adds and stays within 1..5. Pan adds up in pixels.
                // Keying on bitmap restarts gesture detection when the image changes.
                .pointerInput(bitmap, remember(zoom, offset) { SquareCropGestureHandler(zoom, offset) }),
            contentAlignment = Alignment.Center
        ) {
            // ContentScale.Crop fills the square from the image's shorter side, which at zoom 1
            // matches the min(width, height) square that createSquareCrop cuts.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "Pratinjau crop logo",
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        // These values are read inside graphicsLayer, so zooming and panning only
                        // update the layer: the image is scaled about its centre and then shifted
                        // by the offset.
                        scaleX = zoom.value
                        scaleY = zoom.value
                        translationX = offset.value.x
                        translationY = offset.value.y
                    },
                contentScale = ContentScale.Crop
            )
            // A white frame drawn over the image to mark the crop edge.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .border(1.dp, Color.White.copy(alpha = 0.8f))
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedButton(onClick = { zoom.zoomOut() }, content = `ComposableSingletons$SettingScreenKt`.`lambda$-1613923354`)
            // Example: a zoom of 1.25 shows "Zoom 125%"; toInt truncates, so 1.333 shows 133%.
            Text(text = "Zoom ${(zoom.value * 100).toInt()}%", color = spaTextPrimary)
            OutlinedButton(onClick = { zoomIn(zoom) }, content = `ComposableSingletons$SettingScreenKt`.`lambda$-151206627`)
            OutlinedButton(onClick = { resetCrop(zoom, offset) }, content = `ComposableSingletons$SettingScreenKt`.`lambda$-1216173858`)
        }
    }
}

/**
 * Steps down by 0.25 and never goes below 1. For example 1.1 gives 0.85, which is raised to 1.0.
 */
private fun MutableState<Float>.zoomOut() {
    value = (value - 0.25f).coerceAtLeast(1f)
}

/**
 * Upper zoom bound shared with the gesture limit; at 5 the crop side is one fifth of the shorter
 * source side.
 */
internal const val CROP_MAX_ZOOM = 5f
/**
 * Largest width or height, in pixels, of a logo sent to the server.
 */
private const val LOGO_MAX_DIMENSION_PX = 1200

private fun zoomIn(zoom: MutableState<Float>) {
    // Steps up by 0.25 and stops at CROP_MAX_ZOOM. For example 4.9 gives 5.0, not 5.15.
    zoom.value = (zoom.value + 0.25f).coerceAtMost(CROP_MAX_ZOOM)
}


/**
 * Returns the preview to the full centred square: zoom 1 and no pan.
 */
private fun resetCrop(zoom: MutableState<Float>, offset: MutableState<Offset>) {
    zoom.value = 1f
    offset.value = Offset.Zero
}

/**
 * Builds the square crop when the button is clicked. previewSize is left out of the remember keys,
 * but it is read at click time, so the click uses the latest measured size.
 */
@Composable
private fun SquareCropConfirmButton(
    onConfirm: (Bitmap) -> Unit,
    bitmap: Bitmap,
    zoom: MutableState<Float>,
    offset: MutableState<Offset>,
    previewSize: MutableState<IntSize>,
) {
    val onClick = remember(onConfirm, bitmap, zoom, offset) {
        {
            // IntSize destructures to width then height.
            val (pw, ph) = previewSize.value
            val squareBitmap = createSquareCrop(
                source = bitmap,
                zoom = zoom.value,
                offset = offset.value,
                previewWidth = pw.toFloat(),
                previewHeight = ph.toFloat(),
            )
            onConfirm(squareBitmap)
        }
    }
    Button(onClick = onClick, content = `ComposableSingletons$SettingScreenKt`.`lambda$1361756293`)
}

@Composable
private fun SquareCropDismissButton(onDismissRequest: () -> Unit) {
    TextButton(onClick = onDismissRequest, content = `ComposableSingletons$SettingScreenKt`.`lambda$-1241171820`)
}

// Cuts a square of side min(width, height) / zoom, centered and shifted by the preview
// offset scaled to source pixels, clamped to stay inside the source bitmap.
private fun createSquareCrop(
    source: Bitmap,
    zoom: Float,
    offset: Offset,
    previewWidth: Float,
    previewHeight: Float,
): Bitmap {
    // Example: a 1000x800 source has a sourceSize of 800, so zoom 1 cuts 800x800 and zoom 5 cuts
    // 160x160.
    val sourceSize = minOf(source.width, source.height)
    val cropSize = (sourceSize / zoom).coerceAtLeast(1f)
    // The largest left and top that still keep the square inside the source. A square source at
    // zoom 1 gives 0, so no panning moves it.
    val maxX = (source.width - cropSize).coerceAtLeast(0f)
    val maxY = (source.height - cropSize).coerceAtLeast(0f)
    // The preview size is zero until it has been laid out, so the offset is ignored rather than
    // divided by zero. The preview shows the zoomed square, so a preview pixel is cropSize /
    // previewWidth source pixels.
    val sx = if (previewWidth > 0) offset.x / previewWidth * cropSize else 0f
    val sy = if (previewHeight > 0) offset.y / previewHeight * cropSize else 0f
    // Subtracting the offset moves the window opposite to the drag. For example, a 1000x800 source
    // at zoom 2 gives cropSize 400 and a centered left of 300. A 50px drag in a 500px-wide preview
    // gives sx 40, so left becomes 260.
    var left = (source.width - cropSize) / 2f - sx
    var top = (source.height - cropSize) / 2f - sy
    // Clamping stops a drag past an edge from reading outside the bitmap; the window stops at that
    // edge instead.
    left = left.coerceIn(0f, maxX)
    top = top.coerceIn(0f, maxY)
    // toInt truncates, e.g. 333.3 becomes 333. This only makes the square smaller, so left plus
    // size stays within the source width.
    val intSize = cropSize.toInt()
    // Bitmap.createBitmap copies out the region starting at left and top with the square's side as
    // width and height.
    return Bitmap.createBitmap(
        source,
        left.toInt(),
        top.toInt(),
        intSize.coerceAtLeast(1),
        intSize.coerceAtLeast(1),
    )
}

/**
 * Downloads the logo on the IO dispatcher. A non-2xx code, a missing body, undecodable bytes or
 * any thrown exception all give null instead of an error.
 */
private suspend fun downloadLogoBitmap(accessToken: String): Bitmap? =
    withContext(Dispatchers.IO) {
        runCatching {
            val response = ApiClient.settingApi.downloadLogo("Bearer $accessToken")
            if (!response.isSuccessful) {
                // Only the HTTP code is logged; the caller still treats the result as "no logo".
                Log.e("SettingScreen", "Download logo HTTP ${response.code()}")
                return@withContext null
            }
            val body = response.body() ?: return@withContext null
            // The response stream is closed by use after decoding, whether or not decoding
            // succeeds.
            body.byteStream().use { BitmapFactory.decodeStream(it) }
        }.getOrNull()
    }

/**
 * Turns a bitmap into the multipart part the logo upload sends, scaling it down first when its
 * longer side is over LOGO_MAX_DIMENSION_PX.
 */
private fun bitmapToLogoMultipart(bitmap: Bitmap): MultipartBody.Part {
    val maxSide = maxOf(bitmap.width, bitmap.height)
    // Example: a 2400x1600 bitmap gives a scale of 0.5 and becomes 1200x800; a 1000x1000 bitmap
    // keeps scale 1 and is not copied.
    val scale = if (maxSide > LOGO_MAX_DIMENSION_PX) {
        LOGO_MAX_DIMENSION_PX.toFloat() / maxSide
    } else {
        1f
    }
    val scaled = if (scale < 1f) {
        // Both sides are kept at least 1 pixel so a very thin image still makes a valid bitmap;
        // the last argument turns on filtering for smoother downscaling.
        Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).toInt().coerceAtLeast(1),
            (bitmap.height * scale).toInt().coerceAtLeast(1),
            true,
        )
    } else {
        bitmap
    }

    val stream = ByteArrayOutputStream()
    // PNG is lossless, so the quality value 100 does not change the output, and transparency is
    // kept.
    scaled.compress(Bitmap.CompressFormat.PNG, 100, stream)
    // Only the scaled copy is recycled, never the caller's bitmap, which uploadLogo goes on to
    // show and cache.
    if (scaled !== bitmap) scaled.recycle()

    val body = stream.toByteArray().toRequestBody("image/png".toMediaType())
    // Sent as form field "logo" with file name logo.png and media type image/png.
    return MultipartBody.Part.createFormData("logo", "logo.png", body)
}
