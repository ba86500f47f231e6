package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.laporanaccount.LaporanAccountData
import com.example.executivespapos.ui.theme.SpaBackground
import com.example.executivespapos.ui.theme.SpaBorder
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaTextPrimary

/**
 * Rounded report action with a leading icon; clicks are ignored while it is disabled.
 */
@Composable
private fun ReportButton(
    label: String,
    icon: ImageVector,
    primary: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // Filled styling applies only when the button is both enabled and primary, so a disabled
    // primary button falls back to the surface look. Background, border, icon and text all use
    // this condition, so change them together or white content lands on a light surface. Padding
    // comes after clickable so the whole padded area is tappable.
    Row(
        modifier = Modifier
            .background(
                if (enabled && primary) SpaPrimary else SpaSurface,
                RoundedCornerShape(12.dp)
            )
            .border(
                1.dp,
                if (enabled && primary) SpaPrimary else SpaBorder,
                RoundedCornerShape(12.dp)
            )
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label beside it already names the action, so the icon has no description.
        Icon(
            imageVector        = icon,
            contentDescription = null,
            tint               = if (enabled && primary) Color.White else SpaTextPrimary
        )
        Spacer(Modifier.width(8.dp))
        Text(
            label,
            color        = if (enabled && primary) Color.White else SpaTextPrimary,
            fontSize     = 16.sp,
            fontWeight   = FontWeight.SemiBold
        )
    }
}

@Composable
private fun AccountReportDisplayFullScreen(data: LaporanAccountData, onClose: () -> Unit) {
    // The table below has weight 1, so it takes whatever height is left after the header and the 2
    // dp divider.
    Column(
        modifier = Modifier.fillMaxSize().background(SpaBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
    // Header kembali
        BoxWithConstraints(modifier = Modifier.fillMaxWidth().padding(horizontal = 26.dp)) {

        }

        Spacer(Modifier.height(4.dp))
        Box(Modifier.fillMaxWidth().height(2.dp).background(SpaBorder))
        Spacer(Modifier.height(16.dp))

        // Tabel saja
        AccountReportScreenDisplay(data, modifier = Modifier.weight(1f))
    }
}
