package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import com.example.executivespapos.ui.theme.SpaPrimary
import com.example.executivespapos.ui.theme.SpaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

// Lays out the header and the dashboard button for the available width:
// stacked below 760.dp, side by side otherwise.
@Composable
private fun BoxWithConstraintsScope.laporanAccountBoxContent(onClick: () -> Unit) { if (maxWidth < 760.dp) { Column(Modifier.fillMaxWidth()) { Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The bar height is fixed, so it does not follow font-size changes.
            Box(Modifier.width(8.dp).height(58.dp).background(SpaPrimary, RoundedCornerShape(4.dp)))
            Spacer(Modifier.width(18.dp))

            // weight(1f) gives the title column all width left after the bar and spacer.
            Column(Modifier.weight(1f)) { Text("LAPORAN ACCOUNT", color = SpaTextPrimary, fontSize = 32.sp, fontWeight = FontWeight.Bold); Text("Analisis jurnal berdasarkan account.", color = SpaTextSecondary, fontSize = 15.sp) }
        }
        // Narrow layout puts the button on its own line, 10.dp below the header.
        Spacer(Modifier.height(10.dp))
        // Wide layout scales the header up (bar 10x72 dp, text 40/18 sp) and bottom-aligns the
        // button with the bar and text.
        DashboardButton(onClick) } } else { Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) { Box(Modifier.width(10.dp).height(72.dp).background(SpaPrimary, RoundedCornerShape(4.dp))) ; Spacer(Modifier.width(28.dp)); Column(Modifier.weight(1f)) { Text("LAPORAN ACCOUNT", color = SpaTextPrimary, fontSize = 40.sp, fontWeight = FontWeight.Bold); Text("Analisis jurnal berdasarkan account.", color = SpaTextSecondary, fontSize = 18.sp) }
        // The button comes after the weighted column, so it keeps its own width at the row's end
        // and the title column shrinks instead.
        DashboardButton(onClick) } } }
