/*
 * Renders the master menu as a full-screen padded column: a header whose dashboard action calls
 * onDashboardClick, then one button per master section. Each button hands its own label string to
 * onMenuClick, so the caller picks the destination by matching those exact strings.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.example.executivespapos.ui.theme.SpaBackground

@Composable
fun MasterScreen(
    onDashboardClick: () -> Unit,
    onMenuClick: (String) -> Unit
) {
    androidx.compose.foundation.layout.Column(
        modifier = androidx.compose.ui.Modifier
            .fillMaxSize()
            .background(SpaBackground)
            .padding(24.dp),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start
    ) {
        com.example.executivespapos.ui.components.SpaSubmenuHeader(
            title = "MASTER",
            onDashboardClick = onDashboardClick
        )
        // One entry per master screen; the shell routes the label.
        for (label in listOf("User", "Therapist", "Room", "Paket", "Setting", "Subscription")) {
            // Each onClick lambda captures its own label, so renaming a label here changes the
            // string the caller receives.
            com.example.executivespapos.ui.components.SpaActionButton(
                text = label,
                onClick = { onMenuClick(label) },
                modifier = androidx.compose.ui.Modifier.padding(top = 10.dp)
            )
        }
    }
}
