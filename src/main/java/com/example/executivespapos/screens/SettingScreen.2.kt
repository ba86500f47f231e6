package com.example.executivespapos.screens

import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.ApiClient
import com.example.executivespapos.network.friendlyExceptionError
import com.example.executivespapos.network.friendlyHttpError
import com.example.executivespapos.network.setting.SettingData
import com.example.executivespapos.ui.components.LogoCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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

private fun getNamaPerusahaan(state: MutableState<String?>) = state.value

private fun getAlamatPerusahaan(state: MutableState<String?>) = state.value

private fun getPpn(state: MutableState<String?>) = state.value

private fun getHappyStart(state: MutableState<String?>) = state.value

private fun getHappyEnd(state: MutableState<String?>) = state.value

private fun getKomisiTherapist(state: MutableState<String?>) = state.value

private fun getKomisiGro(state: MutableState<String?>) = state.value

private fun getUangMakanTherapist(state: MutableState<String?>) = state.value

private fun applyData(
    settingDataState: MutableState<SettingData?>,
    namaPerusahaanState: MutableState<String?>,
    alamatPerusahaanState: MutableState<String?>,
    ppnState: MutableState<String?>,
    happyStartState: MutableState<String?>,
    happyEndState: MutableState<String?>,
    komisiTherapistState: MutableState<String?>,
    komisiGroState: MutableState<String?>,
    uangMakanState: MutableState<String?>,
    data: SettingData?
) {
    setSettingData(settingDataState, data)

    val setting = data?.setting
    // A missing profile yields empty strings rather than null, so the text fields are never null.
    setNamaPerusahaan(namaPerusahaanState, data?.profile?.nama_perusahaan ?: "")
    setAlamatPerusahaan(alamatPerusahaanState, data?.profile?.alamat_perusahaan ?: "")
    // A missing PPN is shown as "0".
    setPpn(ppnState, (setting?.PPN ?: 0).toString())
    // Happy hour start is kept within 7..13 and end within 14..21.
    setHappyStart(happyStartState, (setting?.happy_Hour_Start ?: 7).coerceIn(7, 13).toString())
    // Out-of-range values are clamped, not rejected, e.g. an end of 22 shows as "21" and a missing
    // end shows as "14".
    setHappyEnd(happyEndState, (setting?.happy_Hour_End ?: 14).coerceIn(14, 21).toString())
    setKomisiTherapist(
        komisiTherapistState,
        formatCurrencyInputText(setting?.komisi_Invite_Therapist ?: 0.0)
    )
    setKomisiGro(komisiGroState, formatCurrencyInputText(setting?.komisi_invite_GRO ?: 0.0))
    setUangMakanTherapist(
        uangMakanState,
        formatCurrencyInputText(setting?.uang_makan_therapist ?: 0.0)
    )
}

private fun loadSetting(
    scope: CoroutineScope,
    accessToken: String,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    data: MutableState<SettingData?>,
    namaPerusahaan: MutableState<String?>,
    alamatPerusahaan: MutableState<String?>,
    ppn: MutableState<String?>,
    happyStart: MutableState<String?>,
    happyEnd: MutableState<String?>,
    komisiTherapist: MutableState<String?>,
    komisiGro: MutableState<String?>,
    uangMakanTherapist: MutableState<String?>,
    logoBitmap: MutableState<Bitmap?>
) {
    scope.launch {
        setLoading(loading, true)
        // The old message is cleared so an earlier error does not stay on screen during the
        // reload.
        message.value = null

        try {
            val response = ApiClient.settingApi.getSetting("Bearer $accessToken")
            val body = response.body()

            // A non-2xx code, an empty body or success=false all count as failure; the early
            // return leaves the fields holding their previous values.
            if (!response.isSuccessful || body == null || !body.success) {
                message.value = friendlyHttpError(
                    "mengambil data Setting",
                    response.code(),
                    body?.message
                )
                return@launch
            }

            // body.data may be null, in which case every field falls back to its blank or default
            // value.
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
            val cached = LogoCache.get()
            // The logo is downloaded only when the cache is empty, and only a non-null result is
            // cached; a failed download sets the bitmap to null.
            val bitmap = cached ?: downloadLogoBitmap(accessToken)?.also { LogoCache.put(it) }
            setLogoBitmap(logoBitmap, bitmap)
        } catch (e: Exception) {
            Log.e("SettingScreen", "Gagal mengambil Setting", e)
            setMessage(message, friendlyExceptionError("memproses data", e))
        } finally {
            // This runs even after the early return above, so the loading flag is always cleared.
            setLoading(loading, false)
        }
    }
}
