package com.example.executivespapos.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.setting.SettingData
import com.example.executivespapos.network.setting.SettingUpdateRequest
import com.example.executivespapos.ui.components.LogoCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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
    // Validation runs before any coroutine starts, so invalid input only sets a message and never
    // sends a request. PPN and both Happy Hour values must parse as whole numbers; blank or
    // decimal text gives null here.
    val ppnInt = getPpn(ppn).toIntOrNull()
    val startInt = getHappyStart(happyStart).toIntOrNull()
    val endInt = getHappyEnd(happyEnd).toIntOrNull()
    if (getNamaPerusahaan(nama).isBlank()) { setMessage(message, "Nama Perusahaan wajib diisi."); return }
    if (ppnInt == null || startInt == null || endInt == null) { setMessage(message, "PPN dan Happy Hour harus berupa angka."); return }
    // Equal hours are rejected, and so is a range that wraps past midnight, e.g. start 22 and end
    // 2.
    if (startInt >= endInt) { setMessage(message, "Happy Hour Start harus lebih kecil dari Happy Hour End."); return }

    scope.launch {
        // Both flags are cleared in finally, so they never stay stuck after an HTTP error or an
        // exception.
        setSaving(saving, true); setSaveProcessing(saveProcessing, true); setMessage(message, null)
        try {
            val response = ApiClient.settingApi.updateSetting(
                "Bearer $accessToken",
                SettingUpdateRequest(
                    namaPerusahaan = getNamaPerusahaan(nama).trim(),
                    alamat = getAlamat(alamat).trim(),
                    ppn = ppnInt,
                    happyHourStart = startInt,
                    happyHourEnd = endInt,
                    komisiTerapis = parseCurrencyToDouble(getKomisiTherapist(komisiTherapist)),
                    komisiGro = parseCurrencyToDouble(getKomisiGro(komisiGro)),
                    uangMakanTerapis = parseCurrencyToDouble(getUangMakan(uangMakanTherapist))
                )
            )
            // Success needs both an HTTP 2xx code and a body flag of true. A 200 response with
            // success false goes to the error branch.
            if (response.isSuccessful && response.body()?.success == true) {
                applyData(settingState, nama, alamat, ppn, happyStart, happyEnd, komisiTherapist, komisiGro, uangMakanTherapist, response.body()?.data)
                setMessage(message, "Setting berhasil disimpan.")
            } else {
                setMessage(message, friendlyHttpError("menyimpan Setting", response.code(), response.body()?.message))
            }
        } catch (e: Exception) { setMessage(message, friendlyExceptionError("menyimpan Setting", e)) }
        finally { setSaving(saving, false); setSaveProcessing(saveProcessing, false) }
    }
}

private fun uploadLogo(
    scope: CoroutineScope,
    logoBitmap: MutableState<Bitmap?>,
    pendingLogo: MutableState<Bitmap?>,
    saving: MutableState<Boolean>,
    message: MutableState<String?>,
    settingState: MutableState<SettingData?>,
    onLogoChanged: (Bitmap?) -> Unit,
    accessToken: String,
    bitmap: Bitmap
) {
    scope.launch {
        setSaving(saving, true); setMessage(message, null)
        try {
            val response = ApiClient.settingApi.uploadLogo("Bearer $accessToken", bitmapToLogoMultipart(bitmap))
            if (response.isSuccessful && response.body()?.success == true) {
                // Local bitmap, cache and callback change only after the server accepts the
                // upload, so a failed upload keeps the pending logo for a retry.
                setLogoBitmap(logoBitmap, bitmap); LogoCache.put(bitmap); onLogoChanged(bitmap); setPendingLogo(pendingLogo, null)
                // When the response has no data, the current setting data is kept.
                setData(settingState, response.body()?.data ?: getSettingData(settingState))
                setMessage(message, "Logo berhasil disimpan.")
            } else {
                setMessage(message, friendlyHttpError("menyimpan logo", response.code(), response.body()?.message))
            }
        } catch (e: Exception) { setMessage(message, friendlyExceptionError("menyimpan logo", e)) }
        finally { setSaving(saving, false) }
    }
}

fun onLogoPicked(context: Context, pendingLogo: MutableState<Bitmap?>, uri: Uri?) {
    if (uri == null) return
    // A failed stream open, a decode error or an undecodable image (null bitmap) leaves the
    // pending logo unchanged.
    runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
        .getOrNull()?.let { setPendingLogo(pendingLogo, it) }
}

fun onNamaPerusahaanChanged(nama: MutableState<String>, value: String) { setNamaPerusahaan(nama, value) }
fun onAlamatChanged(alamat: MutableState<String>, value: String) { setAlamat(alamat, value) }
fun launchImagePicker(imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>) { imagePickerLauncher.launch("image/*") }
