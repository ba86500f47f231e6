package com.example.executivespapos.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.setting.SettingData
import com.example.executivespapos.ui.components.HomeIcon
import com.example.executivespapos.ui.components.SaveLoadingScrim
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaBorder
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

@Composable
fun SettingScreen(
    accessToken: String,
    onDashboardClick: () -> Unit,
    onLogoChanged: (Bitmap) -> Unit = {}
) {
    val scope = rememberCoroutineScope()
    val logo = remember { mutableStateOf<Bitmap?>(null) }
    val namaPerusahaan = remember { mutableStateOf("") }
    val alamatPerusahaan = remember { mutableStateOf("") }
    val saving = remember { mutableStateOf(false) }
    val saveProcessing = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    val data = remember { mutableStateOf<SettingData?>(null) }
    // Numeric settings are held as text for the input fields. These three start at "0" and the
    // commission fields start empty until loading fills them.
    val ppn = remember { mutableStateOf("0") }
    val happyStart = remember { mutableStateOf("0") }
    val happyEnd = remember { mutableStateOf("0") }
    val komisiTherapist = remember { mutableStateOf("") }
    val komisiGro = remember { mutableStateOf("") }
    val uangMakanTherapist = remember { mutableStateOf("") }
    val selectedLogo = remember { mutableStateOf<Bitmap?>(null) }
    val loading = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Runs once when the screen enters composition and fills every field from the server.
    // Recomposition does not reload, so edits survive until the screen leaves composition.
    LaunchedEffect(Unit) {
        loadSetting(scope, accessToken, loading, message, data, namaPerusahaan, alamatPerusahaan, ppn, happyStart, happyEnd, komisiTherapist, komisiGro, uangMakanTherapist, logo)
    }

    // The picked image is held in selectedLogo until the crop dialog finishes with it.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            // If the stream can't be opened or the content isn't decodable, selectedLogo stays
            // null and no crop dialog appears. `use` closes the stream even when decoding throws.
            context.contentResolver.openInputStream(uri)?.use { input ->
                val options = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.ARGB_8888 }
                selectedLogo.value = BitmapFactory.decodeStream(input, null, options)
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(SpaBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
            Box(Modifier.width(10.dp).height(72.dp).background(SpaPrimary, RoundedCornerShape(4.dp)))
            Spacer(Modifier.width(28.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text("SETTING", color = SpaTextPrimary, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(5.dp))
                Text("Kelola profil perusahaan dan pengaturan outlet.", color = SpaTextSecondary, fontSize = 20.sp)
            }
            // Clickable comes before padding, so the padded area is part of the tap target.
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
        Box(Modifier.fillMaxWidth().height(2.dp).background(SpaBorder))
        Spacer(Modifier.height(12.dp))
        // While loading, the cards are not composed at all, so nothing can be edited before the
        // loaded values arrive.
        if (loading.value) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = SpaPrimary)
            }
        } else {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(18.dp),
                    horizontalAlignment = Alignment.Start
                ) {
            // Both cards trigger the same save with the full field set, so saving from either card
            // sends the profile and the settings together. Inputs are disabled while saving is
            // true to stop a second save from starting.
            ProfileCard(namaPerusahaan.value, alamatPerusahaan.value, logo.value, !saving.value, { namaPerusahaan.value = it }, { alamatPerusahaan.value = it }, { picker.launch("image/*") }, { saveSetting(scope, ppn, happyStart, happyEnd, namaPerusahaan, message, accessToken, saving, saveProcessing, alamatPerusahaan, komisiTherapist, komisiGro, uangMakanTherapist, data) })
            SettingCard(ppn.value, happyStart.value, happyEnd.value, komisiTherapist.value, komisiGro.value, uangMakanTherapist.value, !saving.value, { ppn.value = it }, { happyStart.value = it }, { happyEnd.value = it }, { komisiTherapist.value = it }, { komisiGro.value = it }, { uangMakanTherapist.value = it }, { saveSetting(scope, ppn, happyStart, happyEnd, namaPerusahaan, message, accessToken, saving, saveProcessing, alamatPerusahaan, komisiTherapist, komisiGro, uangMakanTherapist, data) })
            SubscriptionCard(accessToken)
                }
                // Composed after the scrolling column in the same Box, so it draws on top of the
                // cards while a save is processing.
                SaveLoadingScrim(saveProcessing.value)
            }
        }
    }

    // The crop dialog stays up while an uncropped pick is pending. Both cancel and confirm clear
    // selectedLogo, which closes the dialog. Only a confirmed crop replaces the shown logo and is
    // passed to onLogoChanged.
    selectedLogo.value?.let { source ->
        SquareCropDialog(source, { selectedLogo.value = null }) { cropped -> selectedLogo.value = null; logo.value = cropped; onLogoChanged(cropped) }
    }

    // Shown whenever message is non-null; dismissing or pressing OK clears it, so the next message
    // shows a fresh dialog.
    message.value?.let { alertText ->
        AlertDialog(onDismissRequest = { message.value = null }, confirmButton = { Button(onClick = { message.value = null }) { Text("OK") } }, title = { Text("Perubahan Tersimpan") }, text = { Text(alertText) })
    }
}
