package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord
import com.example.executivespapos.ui.theme.spaBackground
import kotlinx.coroutines.launch

@Composable
fun StatusTherapistScreen(accessToken: String, onDashboardClick: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Starts empty, so "No therapists returned." appears only after a load ends without any
    // records.
    var therapists by remember { mutableStateOf<List<StatusTherapistRecord>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    var pendingAction by remember { mutableStateOf<PendingStatusAction?>(null) }

    // Fetches the current therapist list and reports failures through the message dialog.
    fun loadStatus() {
        // loading is set before the coroutine starts, so the filter row and status clicks are
        // blocked at once, not only after the request begins.
        loading = true
        message = null
        scope.launch {
            refreshStatusTherapists(
                token = accessToken,
                onSuccess = { records ->
                    loading = false
                    therapists = records
                },
                onError = {
                    loading = false
                    message = it.message ?: "Failed to load therapist status."
                },
            )
        }
    }

    // With a Unit key this runs once when the screen enters composition. A later change to
    // accessToken does not trigger a reload.
    LaunchedEffect(Unit) {
        loadStatus()
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(spaBackground),
    ) {
        ExecutiveHeader(
            modifier = Modifier.align(Alignment.TopCenter),
            title = "For Supervisors",
            onDashboardClick = onDashboardClick,
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = maxHeight * 0.18f)
                .padding(horizontal = maxWidth * 0.1f),
            verticalArrangement = Arrangement.spacedBy(maxHeight * 0.022f),
        ) {
            StatusTherapistFilterRow(
                onIssueToggle = {
                    if (!loading) {
                        // A click only records the action. Nothing is sent until the user confirms
                        // it in the dialog.
                        pendingAction = PendingStatusAction.IssueToggle
                    }
                },
                onCapacityToggle = {
                    if (!loading) {
                        pendingAction = PendingStatusAction.CapacityToggle
                    }
                },
            )

            // loading is checked first, so the table is replaced by the loading text during any
            // request, including a confirmed update.
            when {
                loading -> Text(text = "Loading therapists...", color = spaColorPalette.textPrimary)
                therapists.isEmpty() -> Text(text = "No therapists returned.", color = spaColorPalette.textPrimary)
                else -> StatusTherapistTable(
                    therapists = therapists,
                    loading = loading,
                    onStatusChange = { therapist, status ->
                        if (!loading) {
                            pendingAction = PendingStatusAction.StatusChange(therapist, status)
                        }
                    },
                )
            }
        }
    }

    // A non-null pendingAction means the confirmation dialog is showing. While a request is
    // running, dismissing it is ignored, so it stays open until the call finishes.
    pendingAction?.let { action ->
        AlertDialog(
            onDismissRequest = {
                if (!loading) {
                    pendingAction = null
                }
            },
            confirmButton = {
                TextButton(
                    enabled = !loading,
                    onClick = {
                        loading = true
                        message = null
                        when (action) {
                            // The toggles send only the token, so the server decides the new
                            // state. The returned list replaces the table.
                            PendingStatusAction.IssueToggle ->
                                scope.launch {
                                    // Each update call returns the full list of therapists, which
                                    // replaces the current one rather than being merged into it.
                                    runCatching { SpaApiClient.updateStatusTherapistIssueFilterStatus(accessToken) }
                                        .onSuccess { updated ->
                                            therapists = updated
                                            loading = false
                                            // Success and failure both clear pendingAction and
                                            // loading, so the confirmation dialog always closes
                                            // once the call ends.
                                            pendingAction = null
                                        }
                                        .onFailure { error ->
                                            loading = false
                                            pendingAction = null
                                            // pendingAction is cleared before the error message is
                                            // set, so the notice dialog never sits on top of the
                                            // confirmation dialog.
                                            message = error.message ?: "Failed to update therapist status."
                                        }
                                }

                            PendingStatusAction.CapacityToggle ->
                                scope.launch {
                                    runCatching { SpaApiClient.updateStatusTherapistTherapistCapacityStatus(accessToken) }
                                        .onSuccess { updated ->
                                            therapists = updated
                                            loading = false
                                            pendingAction = null
                                        }
                                        .onFailure { error ->
                                            loading = false
                                            pendingAction = null
                                            message = error.message ?: "Failed to update therapist status."
                                        }
                                }

                            is PendingStatusAction.StatusChange ->
                                scope.launch {
                                    runCatching {
                                        // Any status other than the exact string "Online" sends
                                        // the therapist to the offline list.
                                        if (action.nextStatus == "Online") {
                                            SpaApiClient.addTherapistToOnlineList(accessToken, action.therapist.id)
                                        } else {
                                            SpaApiClient.addTherapistToOfflineList(accessToken, action.therapist.id)
                                        }
                                    }
                                        .onSuccess { updated ->
                                            therapists = updated
                                            loading = false
                                            pendingAction = null
                                        }
                                        .onFailure { error ->
                                            loading = false
                                            pendingAction = null
                                            message = error.message ?: "Failed to update therapist status."
                                        }
                                }
                        }
                    },
                ) {
                    Text("Confirm")
                }
            },
            dismissButton = {
                TextButton(
                    enabled = !loading,
                    onClick = {
                        pendingAction = null
                    },
                ) {
                    Text("Cancel")
                }
            },
            title = {
                Text(text = "Please confirm")
            },
            text = {
                Text(
                    text = when (action) {
                        PendingStatusAction.IssueToggle -> "Toggle the issue filter status?"
                        PendingStatusAction.CapacityToggle -> "Toggle the therapist capacity status?"
                        is PendingStatusAction.StatusChange -> "Change therapist status to ${action.nextStatus}?"
                    },
                )
            },
        )
    }

    // This shows load errors and update errors alike. Closing it leaves the current list
    // unchanged.
    message?.let { text ->
        AlertDialog(
            onDismissRequest = { message = null },
            confirmButton = {
                TextButton(onClick = { message = null }) {
                    Text("OK")
                }
            },
            title = {
                Text(text = "Notice")
            },
            text = {
                Text(text = text)
            },
        )
    }
}
