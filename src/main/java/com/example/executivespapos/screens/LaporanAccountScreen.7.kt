package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.laporanaccount.LaporanAccountData
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

// Header of the full-screen account report: title, period and close button,
// stacked on narrow widths and laid out in one row on wide ones.
@Composable
private fun BoxWithConstraintsScope.AccountReportContent(
    data: LaporanAccountData,
    onClose: () -> Unit
) {
    // maxWidth is the width this scope was measured with, so the layout follows the space the
    // report is given rather than the whole screen. Below 760.dp the header uses smaller type and
    // moves the close button under the title.
    val compactHeader = maxWidth < 760.dp
    if (compactHeader) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .width(8.dp)
                        .height(58.dp)
                        .background(SpaPrimary, RoundedCornerShape(4.dp))
                )
                Spacer(modifier = Modifier.width(18.dp))
                // The weight takes whatever width is left after the accent bar and spacer, so a
                // long period wraps here instead of overflowing.
                Column(modifier = Modifier.weight(1f)) {
                    Text("LAPORAN ACCOUNT", color = SpaTextPrimary, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                    Text(accountPeriodDisplay(data), color = SpaTextSecondary, fontSize = 15.sp)
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            ReportCloseButton(onClose)
        }
    } else {
        // Bottom alignment puts the close button level with the bottom of the 72.dp bar, not its
        // middle.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom
        ) {
            Box(
                modifier = Modifier
                    .width(10.dp)
                    .height(72.dp)
                    .background(SpaPrimary, RoundedCornerShape(4.dp))
            )
            Spacer(modifier = Modifier.width(28.dp))
            // This column takes all leftover width, which keeps the close button at the right
            // edge.
            Column(modifier = Modifier.weight(1f)) {
                Text("LAPORAN ACCOUNT", color = SpaTextPrimary, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                Text(accountPeriodDisplay(data), color = SpaTextSecondary, fontSize = 18.sp)
            }
            ReportCloseButton(onClose)
        }
    }
}
