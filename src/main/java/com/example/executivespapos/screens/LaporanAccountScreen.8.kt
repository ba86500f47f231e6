package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.laporanaccount.LaporanAccountData
import com.example.executivespapos.network.laporanaccount.LaporanAccountGroup
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.spaTextSecondary

@Composable
private fun ReportCloseButton(onClose: () -> Unit) {
    // Padding comes after clickable, so the whole padded pill, not just the icon and label, takes
    // the tap.
    Row(
        modifier = Modifier
            .background(spaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
            .border(1.dp, spaPrimary.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
            .clickable(onClick = onClose)
            .padding(horizontal = 18.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No content description, because the adjacent "Tutup" text already labels the button.
        Icon(Icons.Default.Close, contentDescription = null, tint = spaTextPrimary)
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = "Tutup",
            color = spaTextPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Only an exact "AKTIF" shows "Aktif". Any other status, including other casing, shows "Non
 * Aktif". Example: "Periode <mulai> s.d <akhir> • Aktif".
 */
private fun accountPeriodDisplay(data: LaporanAccountData): String =
    "Periode " + accountReportFilterDateDisplay(data.tanggal_mulai) + " s.d " +
        accountReportFilterDateDisplay(data.tanggal_akhir) + " \u2022 " +
        (if (data.status == "AKTIF") "Aktif" else "Non Aktif")

@Composable
private fun AccountReportScreenDisplay(data: LaporanAccountData, modifier: Modifier = Modifier) {
    // Remembered so both scroll offsets survive recomposition.
    val horizontalScroll = rememberScrollState()
    val verticalScroll = rememberScrollState()

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 26.dp, vertical = 4.dp)
            .background(Color.White, RoundedCornerShape(6.dp))
            .border(1.dp, Color(0xFFD9E1E7), RoundedCornerShape(6.dp))
    ) {
        // Content width follows the available width minus the inner padding on both sides
        val screenWidth = maxWidth - 20.dp
        Box(
            modifier = Modifier
                .fillMaxSize()
                .horizontalScroll(horizontalScroll)
                .verticalScroll(verticalScroll)
                .padding(10.dp)
        ) {
            // Inside horizontalScroll the max width is unbounded, so fillMaxWidth cannot work here
            // and the width is set explicitly. With maxWidth 400dp the column gets 380dp, matching
            // the 10dp padding on each side.
            Column(modifier = Modifier.width(screenWidth)) {
                data.groups.forEach { group ->
                    AccountGroupBlock(group = group)
                    // The spacer follows every group, including the last.
                    Spacer(modifier = Modifier.height(12.dp))
                }
                // With no groups the loop draws nothing, so this message is the only content
                // shown.
                if (data.groups.isEmpty()) {
                    Text(
                        text = "Tidak ada data jurnal sesuai filter.",
                        modifier = Modifier.padding(16.dp),
                        color = spaTextSecondary,
                        fontSize = 16.sp
                    )
                }
            }
        }
    }
}
