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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

// Header of the stock report: a stacked layout below 760dp of width, a single row otherwise.
@Composable
private fun stockReportBoxContent(
    yyyyMm: String,
    onClose: () -> Unit
) {
    val title = "Periode ${monthText(yyyyMm)}"

    BoxWithConstraints {
        // maxWidth is the width the parent gives this box, not the screen width, so a 700dp pane
        // on a wider screen still gets the stacked header.
        val compact = maxWidth < 760.dp

        if (compact) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .width(8.dp)
                            .height(60.dp)
                            .background(SpaPrimary, RoundedCornerShape(4.dp))
                    )
                    Spacer(modifier = Modifier.width(18.dp))
                    // The titles take whatever width is left after the bar and spacer. With
                    // maxLines = 1, a long period is cut off with an ellipsis instead of wrapping.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            "Laporan Stock",
                            color = SpaTextPrimary,
                            fontSize = 26.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Text(
                            title,
                            color = SpaTextSecondary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))

                // In narrow panes the close button gets its own end-aligned row, so it never
                // competes with the titles for width.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Modifier order matters here. Background and border come before clickable, so
                    // the tap area and its ripple cover the whole pill. Padding comes last, so it
                    // stays inside the clickable area.
                    Row(
                        modifier = Modifier
                            .background(SpaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
                            .border(1.dp, SpaPrimary.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                            .clickable { onClose() }
                            .padding(horizontal = 18.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The content description is null because the "Tutup" text beside the icon
                        // already labels the button.
                        Icon(Icons.Default.Close, contentDescription = null, tint = SpaTextPrimary)
                        Spacer(modifier = Modifier.width(10.dp))
                        Text("Tutup", color = SpaTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        } else {
            // Bottom alignment puts the bottom edges of the accent bar, the subtitle and the close
            // button on one line.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
                Box(
                    modifier = Modifier
                        .width(10.dp)
                        .height(64.dp)
                        .background(SpaPrimary, RoundedCornerShape(4.dp))
                )
                Spacer(modifier = Modifier.width(28.dp))

                // weight(1f) makes the titles fill the space left over, which pushes the close
                // button to the far end of the row. Without it, the button would sit right after
                // the titles.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "Laporan Stock",
                        color = SpaTextPrimary,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        title,
                        color = SpaTextSecondary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                // This uses the same modifier order as the compact pill, for the same reason.
                Row(
                    modifier = Modifier
                        .background(SpaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
                        .border(1.dp, SpaPrimary.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                        .clickable { onClose() }
                        .padding(horizontal = 18.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.Close, contentDescription = null, tint = SpaTextPrimary)
                    Spacer(modifier = Modifier.width(10.dp))
                    Text("Tutup", color = SpaTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}
