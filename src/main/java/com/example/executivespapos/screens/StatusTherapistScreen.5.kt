package com.example.executivespapos.screens

import android.graphics.Bitmap
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord
import com.example.executivespapos.ui.components.TherapistPhotoCache
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaSurface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
private fun StatusTherapistCard(
    accessToken: String,
    therapist: StatusTherapistRecord,
    enabled: Boolean,
    onAction: (StatusAction) -> Unit
) {
    // Keyed on id and photo path so a card reused for another therapist, or given a new photo,
    // starts empty instead of showing the old bitmap.
    val bitmap = remember(therapist.id_therapist, therapist.foto) { mutableStateOf<Bitmap?>(null) }
    val loadingPhoto = remember(therapist.id_therapist, therapist.foto) { mutableStateOf(false) }
    val context = LocalContext.current

    // The same keys mean a change cancels any load in progress and starts a new one.
    LaunchedEffect(therapist.id_therapist, therapist.foto) {
        // Cache key for the photo; therapists without a photo share the "no-photo" key.
        val normalizedPhoto = therapist.foto.orEmpty().ifBlank { "no-photo" }

        // The memory cache is checked before the blank test, so a photoless therapist still looks
        // up the shared "no-photo" key.
        TherapistPhotoCache.get(
            therapistId = therapist.id_therapist,
            fotoPath = normalizedPhoto
        )?.let { cached ->
            bitmap.value = cached
            loadingPhoto.value = false
            return@LaunchedEffect
        }

        if (therapist.foto.isNullOrBlank()) {
            bitmap.value = null
            loadingPhoto.value = false
            return@LaunchedEffect
        }

        // Set only after the cheap checks, so memory hits and photoless cards never show a loading
        // state.
        loadingPhoto.value = true

        TherapistPhotoCache.getPersistent(
            context = context,
            therapistId = therapist.id_therapist,
            fotoPath = normalizedPhoto
        )?.let { persistent ->
            bitmap.value = persistent
            loadingPhoto.value = false
            return@LaunchedEffect
        }

        val loaded = withContext(Dispatchers.IO) {
            fetchTherapistPhoto(
                accessToken = accessToken,
                therapist = therapist
            )
        }

        // A failed fetch (null) is not stored, so the next launch tries the network again.
        if (loaded != null) {
            TherapistPhotoCache.putPersistent(
                context = context,
                therapistId = therapist.id_therapist,
                fotoPath = normalizedPhoto,
                bitmap = loaded
            )
        }

        bitmap.value = loaded
        loadingPhoto.value = false
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(
            containerColor = spaSurface.copy(alpha = 0.96f)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
        border = BorderStroke(
            width = 1.dp,
            color = spaPrimary.copy(alpha = 0.18f)
        )
    ) {
        StatusTherapistCardContent(therapist, bitmap, loadingPhoto, enabled, onAction)
    }
}
