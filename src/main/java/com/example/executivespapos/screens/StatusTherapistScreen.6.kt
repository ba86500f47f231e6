package com.example.executivespapos.screens

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.spaTextSecondary

// Content of the therapist status card: photo area, name and grade, status line and action buttons.
@Composable
private fun ColumnScope.StatusTherapistCardContent(
    therapist: StatusTherapistRecord,
    photoBitmap: Bitmap?,
    isPhotoLoading: Boolean,
    actionsEnabled: Boolean,
    onStatusChange: (String) -> Unit
) {
    // Upper-cased so the action `when` below matches regardless of the stored case; StatusDot and
    // statusLabel still receive the unmodified value.
    val status = therapist.status.uppercase()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Portrait 3:4 box, so height is width / 0.75; a 120.dp wide card gets a 160.dp tall photo
        // area. The black background is what shows while loading or with no photo.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.75f)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.Black),
            contentAlignment = Alignment.Center
        ) {
            // A loaded bitmap is shown even while isPhotoLoading is still true; the "Foto"
            // placeholder appears only when there is neither a bitmap nor a load in progress.
            when {
                photoBitmap != null -> {
                    // Crop fills the whole 3:4 box, cutting off the edges of photos with a
                    // different shape.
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
                        color = spaTextSecondary,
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
            // weight(1f) gives the name only the width left after the grade, so a long name is cut
            // to one line instead of pushing the grade off the row.
            Text(
                text = therapist.nama_therapist,
                modifier = Modifier.weight(1f),
                color = spaTextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )

            // Shown trimmed and upper-cased, while gradeColor receives the raw grade string.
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
            // Transitions offered: ISTIRAHAT to READY or OFF, OFF to READY, READY to ISTIRAHAT or
            // OFF. BEKERJA and any unrecognised status get no buttons, while the 69.dp column
            // above still reserves the same height.
            when (status) {
                "ISTIRAHAT" -> {
                    StatusActionButton(actionsEnabled, "Ready", Icons.Default.CheckCircle, "Ready") {
                        onStatusChange("READY")
                    }

                    StatusActionButton(actionsEnabled, "Off", Icons.Default.Block, "Off") {
                        onStatusChange("OFF")
                    }
                }

                "OFF" -> {
                    // The button reads "Absen" but sets the status to READY, the same target as
                    // "Ready" from ISTIRAHAT.
                    StatusActionButton(actionsEnabled, "Absen", Icons.Default.CheckCircle, "Absen") {
                        onStatusChange("READY")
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
