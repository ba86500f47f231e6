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
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.laporanstock.LaporanStockData
import com.example.executivespapos.ui.theme.spaBackground
import com.example.executivespapos.ui.theme.spaBorder
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.spaTextSecondary
import java.util.Calendar
import java.util.Locale

@Composable
private fun RadioChoice(label: String, selected: Boolean, onClick: () -> Unit) {
    // The whole row is clickable, so the label also toggles the choice.
    Row(
        modifier = Modifier.clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Padding comes between border and background, so the filled dot is inset 4dp on each
        // side, 14dp across inside the 22dp ring.
        Box(
            modifier = Modifier
                .size(22.dp)
                .border(2.dp, if (selected) spaPrimary else spaBorder, CircleShape)
                .padding(4.dp)
                .background(if (selected) spaPrimary else Color.Transparent, CircleShape)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(label, color = spaTextPrimary, fontSize = 16.sp)
    }
}

/**
 * initial must start with "yyyy-MM". Shorter text throws StringIndexOutOfBoundsException and
 * non-digits throw NumberFormatException.
 */
private fun pickMonth(context: android.content.Context, initial: String, onPicked: (String) -> Unit) {
    val cal = Calendar.getInstance()
    val y = initial.substring(0, 4).toInt()
    // Calendar months are zero-based, so "-03" becomes index 2.
    val m = initial.substring(5, 7).toInt() - 1
    cal.set(Calendar.YEAR, y)
    cal.set(Calendar.MONTH, m)

    // The day is fixed at 1 and ignored in the callback, so only year and month matter.
    android.app.DatePickerDialog(
        context,
        { _, year, month, _ ->
            val yyyyMm = String.format(Locale.US, "%04d-%02d", year, month + 1)
            onPicked(yyyyMm)
        },
        cal.get(Calendar.YEAR),
        cal.get(Calendar.MONTH),
        1
    ).show()
}

@Composable
private fun StockReportView(
    data: LaporanStockData,
    selectedMonth: String,
    companyName: String,
    onClose: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(spaBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 26.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The minimum height keeps the back arrow a usable touch target inside the 52dp
                // row.
                Text(
                    text = " < ",
                    color = spaPrimary,
                    fontWeight = FontWeight.Bold,
                    fontSize = 24.sp,
                    modifier = Modifier
                        .noRippleClickable(onClose)
                        .defaultMinSize(minHeight = 44.dp)
                        .padding(start = 4.dp, end = 12.dp, top = 8.dp, bottom = 8.dp)
                )
                // The title is dropped on narrow widths so the back arrow and month label still
                // fit.
                if (maxWidth >= 260.dp) {
                    Text(
                        text = "Laporan Stok",
                        color = spaTextPrimary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 28.sp,
                        modifier = Modifier.padding(start = 2.dp)
                    )
                }
                // The weighted spacer pushes the month label to the right edge.
                Spacer(Modifier.weight(1f))
                Text(
                    text = "Bulan: ${selectedMonth.ifBlank { "Semua" }}",
                    color = spaTextSecondary,
                    fontWeight = FontWeight.Medium,
                    fontSize = 14.sp
                )
            }
        }

        Spacer(Modifier.height(4.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.dp)
                .background(spaBorder)
        )

        Spacer(Modifier.height(16.dp))

        // weight(1f) gives the report all height left under the header.
        StockReportScreenDisplay(data = data, modifier = Modifier.weight(1f))
    }
}
