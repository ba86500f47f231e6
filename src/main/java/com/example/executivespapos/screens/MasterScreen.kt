package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.example.executivespapos.ui.theme.spaBackground
import com.example.executivespapos.ui.theme.spaTextPrimary

@Composable
fun MasterScreen(
    onDashboardClick: () -> Unit,
    onMenuClick: (String) -> Unit
) {
    // Content stacks from the top-left inside 24dp padding, drawn over the full-screen spa
    // background.
    androidx.compose.foundation.layout.Column(
        modifier = androidx.compose.ui.Modifier
            .fillMaxSize()
            .background(spaBackground)
            .padding(24.dp),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start
    ) {
        androidx.compose.material3.Text(
            text = "MASTER",
            color = spaTextPrimary
        )
    }
}
