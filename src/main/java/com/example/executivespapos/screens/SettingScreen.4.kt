package com.example.executivespapos.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.executivespapos.ui.theme.SpaSurface
import kotlinx.coroutines.CoroutineScope

// Numeric fields keep only the digits that were typed.
private fun onFirstDigitsChange(state: MutableState<String>, input: String) {
    state.value = input.filter { it.isDigit() }
}

/**
 * Same digit-only rule: pasting "12a3" stores "123", and input with no digits leaves an empty
 * string.
 */
private fun onSecondDigitsChange(state: MutableState<String>, input: String) {
    state.value = input.filter { it.isDigit() }
}

private fun onThirdDigitsChange(state: MutableState<String>, input: String) {
    state.value = input.filter { it.isDigit() }
}

/**
 * Free-text fields keep input as typed, including blanks and surrounding spaces.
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

private fun clearLogo(state: MutableState<Bitmap?>) {
    state.value = null
}

// Uploads the logo once the user has cropped it.
private fun onLogoCropped(
    scope: CoroutineScope,
    value: String,
    onDone: (String) -> Unit,
    firstState: MutableState<String>,
    secondState: MutableState<String>,
    thirdState: MutableState<String>,
    fourthState: MutableState<String>,
    fifthState: MutableState<String>,
    cropped: Bitmap
) {
    // The five states share one type, so a swapped argument here still compiles; keep the order
    // matching uploadLogo's parameters.
    uploadLogo(scope, value, onDone, firstState, secondState, thirdState, fourthState, fifthState, cropped)
}

private fun clearMessage(state: MutableState<String?>) {
    state.value = null
}

@Composable
private fun MessageText(message: String) {
    Text(message)
}

@Composable
private fun MessageConfirmButton(state: MutableState<String?>) {
    // Dismissing sets the message to null, the same effect as clearMessage.
    TextButton(onClick = { state.value = null }) {
        Text("OK")
    }
}

// Decodes the picked image; a failed read yields no bitmap.
private fun loadLogoFromUri(context: Context, uri: Uri?) {
    // GetContent delivers a null uri when the picker is cancelled, so nothing is read then.
    if (uri != null) {
        runCatching {
            // A null stream or an undecodable image gives null, and use closes the stream even if
            // decoding throws; runCatching turns any read error into null as well.
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }.getOrNull()
    }
}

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
    // The launcher is registered on every composition, so this call must stay unconditional and
    // outside any branch.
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
                    // A null bitmap shows the "No Logo" placeholder inside the same 72dp box, so
                    // the layout does not shift.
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

                // Weight 1 gives the text fields whatever width is left after the 72dp logo box
                // and the 12dp spacer.
                Column(modifier = Modifier.weight(1f)) {
                    OutlinedTextField(
                        value = namaPerusahaan,
                        onValueChange = onNamaChange,
                        label = { Text("Nama perusahaan") },
                        enabled = enabled,
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    OutlinedTextField(
                        value = alamatPerusahaan,
                        onValueChange = onAlamatChange,
                        label = { Text("Alamat") },
                        enabled = enabled,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The single enabled flag gates both text fields and both buttons together.
                OutlinedButton(onClick = onUpload, enabled = enabled) {
                    Text("Upload Logo")
                }
                Button(onClick = onSave, enabled = enabled) {
                    Text("Simpan")
                }
            }
        }
    }
}
