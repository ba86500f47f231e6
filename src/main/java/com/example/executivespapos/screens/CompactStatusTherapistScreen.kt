/*
 * Shows therapists as a three-column grid of cards whose border, icon and label follow each
 * record's status, and lets staff request a status change through a confirmation dialog. Two
 * private extension properties turn the raw status string into a display name and a present/absent
 * flag. Every colour, icon, label and click decision reads those two values. Four remembered state
 * holders are handed by reference to loadStatus and executeAction: the record list, a loading
 * flag, an error message and the pending action. A card tap only fills the pending action, and the
 * dialog's confirm button passes that action to executeAction.
 */
package com.example.executivespapos.screens

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Coffee
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord

// This version reads the board status under its own names: "Ready", "Break" (ISTIRAHAT), "Active"
// (BEKERJA), and status_absen 0 for a therapist not yet present (OFF).
private val StatusTherapistRecord.status_therapist: String
    get() = when (status.uppercase()) {
        "READY" -> "Ready"
        "ISTIRAHAT" -> "Break"
        "BEKERJA" -> "Active"
        else -> status
    }

/**
 * Any casing of "OFF" yields 0, and every check below tests this flag before or instead of the
 * mapped name. An OFF record is therefore drawn as absent and labelled "Absen", and tapping it
 * proposes ABSEN. Every other status, including unknown ones, counts as present (1).
 */
private val StatusTherapistRecord.status_absen: Int
    get() = if (status.equals("OFF", ignoreCase = true)) 0 else 1

/** Another, compact version of the board. */
@Composable
fun StatusTherapistScreen(
    accessToken: String
) {
    val scope = rememberCoroutineScope()
    // Starts empty, and nothing in this composable fetches on first composition, so the grid stays
    // empty until Refresh passes this holder to loadStatus.
    val therapists = remember { mutableStateOf<List<StatusTherapistRecord>>(emptyList()) }
    // Shared busy flag: while true the spinner replaces the grid, card taps are disabled and the
    // confirmation dialog can be neither dismissed nor confirmed.
    val isLoadingStatus = remember { mutableStateOf(false) }
    // A non-null message both replaces the grid with error-coloured text and opens the error
    // dialog at the end of the screen, so clearing it restores the grid.
    val fetchStatusError = remember { mutableStateOf<String?>(null) }
    // Set by a card tap and cleared by Batal or an outside dismiss; the confirmation dialog is
    // shown exactly while this is non-null.
    val pendingActionState = remember { mutableStateOf<PendingStatusAction?>(null) }

    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        modifier = Modifier.padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = {
            when {
                // Loading is checked before the error, so an existing message stays hidden behind
                // the spinner until loading ends.
                isLoadingStatus.value -> {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(vertical = 16.dp)

                    )
                }

                fetchStatusError.value != null -> {
                    Text(
                        text = fetchStatusError.value ?: "",
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.padding(vertical = 16.dp)

                    )
                }

                else -> {
                    // The grid is fixed at three columns and capped at 400dp tall, so longer lists
                    // scroll inside it instead of pushing the Refresh button down.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3), // 3 kolom
                        modifier = Modifier

                            .fillMaxWidth()
                            .wrapContentHeight()
                            .heightIn(max = 400.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        contentPadding = PaddingValues(8.dp),
                        userScrollEnabled = true
                    ) {
                        // Keys come from id_therapist, so ids must be unique within the list,
                        // because Compose lazy layouts throw on duplicate keys. Stable keys also
                        // keep each card's item state tied to the same therapist across reloads.
                        items(
                            items = therapists.value,
                            key = { it.id_therapist }
                        ) { therapist ->
                            Card(
                                colors = CardDefaults.cardColors(MaterialTheme.colorScheme.tertiary),
                                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
                                shape = MaterialTheme.shapes.medium,
                                modifier = Modifier
                                    .padding(4.dp)

                                    .border(
                                        2.dp, when (therapist.status_therapist) {
                                            "Ready" -> Color(0xFF4CAF50).copy(alpha = 0.5f)
                                            "Break" -> Color(0xFFFFC107).copy(alpha = 0.5f)
                                            "Active" -> Color(0xFF2196F3).copy(alpha = 0.5f)
                                            else -> when (therapist.status_absen) {
                                                // Reached only when the mapped name is none of the
                                                // three known ones. An absent record gets the error
                                                // colour, while a present record with an unmapped
                                                // status gets the card's own tertiary colour, so its
                                                // border blends into the card.
                                                0 -> MaterialTheme.colorScheme.error
                                                else -> MaterialTheme.colorScheme.tertiary
                                            }
                                        }, shape = MaterialTheme.shapes.medium
                                    )
                                    .clickable(enabled = !isLoadingStatus.value) {
                                        // Absence is decided first: an absent therapist is always
                                        // offered ABSEN, whatever the status name.
                                        when (therapist.status_absen) {
                                            0 -> {
                                                pendingActionState.value =
                                                    PendingStatusAction(
                                                        type = StatusAction.ABSEN,
                                                        id = therapist.id_therapist,
                                                        name = therapist.nama_therapist
                                                    )
                                            }

                                            else -> {
                                                // Ready proposes ISTIRAHAT, and both Active and
                                                // Break propose OFF. For example, raw "BEKERJA" maps
                                                // to "Active" and sets an OFF action with that
                                                // card's id and name. A name matching no branch sets
                                                // nothing, so tapping that card opens no dialog.
                                                when (therapist.status_therapist) {
                                                    "Ready" -> {
                                                        pendingActionState.value =
                                                            PendingStatusAction(
                                                                type = StatusAction.ISTIRAHAT,
                                                                id = therapist.id_therapist,
                                                                name = therapist.nama_therapist
                                                            )
                                                    }

                                                    "Active" -> {
                                                        pendingActionState.value =
                                                            PendingStatusAction(
                                                                type = StatusAction.OFF,
                                                                id = therapist.id_therapist,
                                                                name = therapist.nama_therapist
                                                            )
                                                    }

                                                    "Break" -> {
                                                        pendingActionState.value =
                                                            PendingStatusAction(
                                                                type = StatusAction.OFF,
                                                                id = therapist.id_therapist,
                                                                name = therapist.nama_therapist
                                                            )
                                                    }

                                                    "OFF" -> {
                                                        pendingActionState.value =
                                                            PendingStatusAction(
                                                                type = StatusAction.READY,
                                                                id = therapist.id_therapist,
                                                                name = therapist.nama_therapist
                                                            )
                                                    }
                                                }
                                            }
                                        }
                                    }
                            ) {
                                // This colour is applied only to the status label below, since the
                                // name text always uses onTertiary. onError on absent cards pairs
                                // with their error-coloured border.
                                val textColor = when (therapist.status_therapist) {
                                    "Ready" -> MaterialTheme.colorScheme.onTertiary
                                    "Active" -> MaterialTheme.colorScheme.onTertiary
                                    "Break" -> MaterialTheme.colorScheme.onTertiary
                                    else -> when (therapist.status_absen) {
                                        0 -> MaterialTheme.colorScheme.onError
                                        else -> MaterialTheme.colorScheme.onTertiary
                                    }
                                }
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    modifier = Modifier

                                        .padding(8.dp)
                                        .animateContentSize()
                                        .heightIn(min = 48.dp)
                                        .wrapContentHeight(),
                                    verticalArrangement = Arrangement.Center
                                ) {
                                    // An icon is drawn only for present therapists whose mapped
                                    // name is Ready, OFF or Break, so Active cards show the name
                                    // without an icon.
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        modifier = Modifier.fillMaxWidth(),
                                        content = {
                                            if (therapist.status_absen == 1 && (therapist.status_therapist == "Ready" || therapist.status_therapist == "OFF" || therapist.status_therapist == "Break")) {
                                                val (iconVector, contentDesc) = when (therapist.status_therapist) {
                                                    "Ready" -> Icons.Default.CheckCircle to "Ready - Ikon cek"
                                                    "OFF" -> Icons.Default.PowerSettingsNew to "OFF - Ikon power"
                                                    "Break" -> Icons.Default.Coffee to "Break - Ikon kopi (istirahat)"
                                                    else -> Icons.Default.Circle to "Status lainnya"
                                                }
                                                // The fixed 20dp white icon with 4dp end padding
                                                // sits left of the name, which wraps to at most two
                                                // lines and then ellipsizes.
                                                Icon(
                                                    imageVector = iconVector,
                                                    contentDescription = contentDesc,
                                                    tint = Color.White,
                                                    modifier = Modifier
                                                        .size(20.dp)
                                                        .padding(end = 4.dp)

                                                )
                                            }
                                            Text(
                                                text = therapist.nama_therapist,
                                                color = MaterialTheme.colorScheme.onTertiary,
                                                fontSize = 12.sp,
                                                maxLines = 2,
                                                overflow = TextOverflow.Ellipsis
                                            )
                                        })

                                    // An absent therapist always reads "Absen". A present one with
                                    // a raw status that maps to nothing known reads "N/A" instead
                                    // of the raw value.
                                    Text(
                                        text = when (therapist.status_absen) {
                                            0 -> "Absen"
                                            else -> when (therapist.status_therapist) {
                                                "Ready" -> "Ready"
                                                "Active" -> "Active"
                                                "Break" -> "Break"
                                                "OFF" -> "OFF"
                                                else -> "N/A"
                                            }
                                        },
                                        color = textColor,
                                        fontSize = 10.sp
                                    )
                                }
                            }
                        }
                    }
                }
            }

            TextButton(
                onClick = {
                    loadStatus(scope, accessToken, isLoadingStatus, fetchStatusError, therapists)
                }
            ) {
                // Refresh sits outside the when, so it is shown in the spinner, error and grid
                // states alike. Its tap is the only place in this screen that calls loadStatus.
                Text("Refresh")
            }
        })

    // Confirmation dialog for the selected status change
    pendingActionState.value?.let { action ->
        AlertDialog(
            onDismissRequest = {
                if (!isLoadingStatus.value) {
                    // Outside taps and back presses are ignored while loading, so the dialog stays
                    // up while a request is in flight.
                    pendingActionState.value = null
                }
            },
            text = {
                Text(
                    when (action.type) {
                        // Used as an expression, this when must stay exhaustive, so any new
                        // StatusAction value needs its own Indonesian message here. Each message
                        // embeds the therapist name carried by the pending action.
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
                            isLoadingStatus,
                            fetchStatusError,
                            therapists,
                            pendingActionState,
                            action
                        )
                    },
                    enabled = !isLoadingStatus.value
                ) {
                    // Confirm is disabled while loading, so repeated taps during a request cannot
                    // call executeAction again with the same action.
                    Text("Ya")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { pendingActionState.value = null },
                    enabled = !isLoadingStatus.value
                ) {
                    // Batal only clears the pending action, and no request is made.
                    Text("Batal")
                }
            }
        )
    }

    // Declared after the confirmation dialog, so both dialogs can be up when a failure leaves a
    // pending action set. OK or dismiss clears the message, which also removes the inline error
    // text and brings back the grid.
    fetchStatusError.value?.let { message ->
        AlertDialog(
            onDismissRequest = { fetchStatusError.value = null },
            text = { Text(message) },
            confirmButton = {
                TextButton(onClick = { fetchStatusError.value = null }) {
                    Text("OK")
                }
            }
        )
    }

}
