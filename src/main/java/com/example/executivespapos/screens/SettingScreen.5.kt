package com.example.executivespapos.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.executivespapos.ui.theme.SpaSurface

// Draws a themed card and places the setting fields inside it.
@Composable
private fun SettingCard(
    ppn: String,
    happyStart: String,
    happyEnd: String,
    komisiTherapist: String,
    komisiGro: String,
    uangMakanTherapist: String,
    enabled: Boolean,
    onPpnChange: (String) -> Unit,
    onHappyStartChange: (String) -> Unit,
    onHappyEndChange: (String) -> Unit,
    onKomisiTherapistChange: (String) -> Unit,
    onKomisiGroChange: (String) -> Unit,
    onUangMakanChange: (String) -> Unit,
    onSave: () -> Unit
) {
    // Stateless: every value comes in as a string and each edit goes straight out through its
    // callback, so the caller owns the state and must feed the new value back or the field will
    // not change.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = SpaSurface)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            // The typed text is passed on unparsed; this card does no number or range checking on
            // the percentage.
            OutlinedTextField(
                label = { Text("PPN (%)") },
                modifier = Modifier.fillMaxWidth(),
                value = ppn,
                onValueChange = onPpnChange,
                singleLine = true,
                enabled = enabled,
                colors = adminFieldColors()
            )

            // The same enabled flag goes to every child, so one flag locks or unlocks all settings
            // together.
            HappyHourSetting(
                startTime = happyStart,
                endTime = happyEnd,
                onStartChange = onHappyStartChange,
                onEndChange = onHappyEndChange,
                enabled = enabled
            )

            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)

            // onSave is handed only to this section; the card has no other save trigger.
            KomisiSettingSection(
                komisiTherapist = komisiTherapist,
                komisiGro = komisiGro,
                uangMakanTherapist = uangMakanTherapist,
                onKomisiTherapistChange = onKomisiTherapistChange,
                onKomisiGroChange = onKomisiGroChange,
                onUangMakanChange = onUangMakanChange,
                enabled = enabled,
                onSave = onSave
            )
        }
    }
}
