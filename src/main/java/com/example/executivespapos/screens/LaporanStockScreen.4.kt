package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.ui.components.HomeIcon
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

// Header of the stock report screen: title, subtitle and back button,
// laid out compact (below 760.dp) or wide.
@Composable
private fun BoxWithConstraintsScope.LaporanStockBoxContent(
    onClick: () -> Unit
) {
    // maxWidth is the width constraint given by the enclosing BoxWithConstraints. The check is
    // strict, so exactly 760.dp gets the wide layout.
    val laporanStockCompactLayout = maxWidth < 760.dp

    if (laporanStockCompactLayout) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .width(8.dp)
                        .height(58.dp)
                        .background(SpaPrimary, RoundedCornerShape(4.dp))
                )

                Spacer(Modifier.width(18.dp))

                // The weight gives the text the width left beside the accent bar, so the
                // single-line ellipsis takes effect.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "LAPORAN STOCK",
                        color = SpaTextPrimary,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )

                    Text(
                        "Laporan History Masuk/Keluar Stock Product",
                        color = SpaTextSecondary,
                        fontSize = 15.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }

            Spacer(Modifier.height(10.dp))

            // In compact mode the button sits on its own row, pushed to the right edge below the
            // title.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Keyed on onClick, the wrapper stays the same instance across recompositions
                // until a different onClick is passed in.
                val onKembaliCompact = remember(onClick) {
                    { onClick() }
                }

                // clickable comes before padding, so the padded area also responds to taps. The
                // background and border are applied before the padding, so they cover the padded
                // area too.
                Row(
                    modifier = Modifier
                        .background(SpaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
                        .border(
                            1.dp,
                            SpaPrimary.copy(alpha = 0.45f),
                            RoundedCornerShape(14.dp)
                        )
                        .clickable(onClick = onKembaliCompact)
                        .padding(horizontal = 18.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    HomeIcon()

                    Spacer(Modifier.width(10.dp))

                    Text(
                        "Kembali ke Dashboard",
                        color = SpaTextPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    } else {
        // Bottom alignment keeps the accent bar, the text block and the button flush along their
        // lower edges even when the title wraps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            Box(
                modifier = Modifier
                    .width(10.dp)
                    .height(72.dp)
                    .background(SpaPrimary, RoundedCornerShape(4.dp))
            )

            Spacer(Modifier.width(28.dp))

            // The weighted column is measured after the unweighted bar, spacer and button. The
            // title therefore takes only the width left over, and the button keeps its full size.
            Column(modifier = Modifier.weight(1f)) {
                // Unlike the compact title, this one has no maxLines, so a narrow leftover width
                // wraps it onto more lines instead of cutting it.
                Text(
                    "LAPORAN STOCK",
                    color = SpaTextPrimary,
                    fontSize = 40.sp,
                    fontWeight = FontWeight.Bold
                )

                Text(
                    "Laporan History Masuk/Keluar Stock Product",
                    color = SpaTextSecondary,
                    fontSize = 18.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }

            val onKembaliWide = remember(onClick) {
                { onClick() }
            }

            Row(
                modifier = Modifier
                    .background(SpaPrimary.copy(alpha = 0.14f), RoundedCornerShape(14.dp))
                    .border(1.dp, SpaPrimary.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                    .clickable(onClick = onKembaliWide)
                    .padding(horizontal = 18.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                HomeIcon()

                Spacer(Modifier.width(10.dp))

                Text(
                    "Kembali ke Dashboard",
                    color = SpaTextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
