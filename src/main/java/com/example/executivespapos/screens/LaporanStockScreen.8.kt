package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.laporanstock.LaporanStockData
import com.example.executivespapos.ui.theme.spaPrimary

// Font size used by the group titles of the stock report.
private val LocalStockReportGroupTitleFontSize = compositionLocalOf { 11.sp }

@Composable
private fun StockReportBody(data: LaporanStockData) {
    // A report counts as empty when every group lacks rows, or when it has no groups. The message
    // then replaces the titles, tables and grand total.
    val groupsWithRows = data.groups.any { it.rows.isNotEmpty() }
    if (!groupsWithRows) {
        Text(
            "Tidak ada data pada periode yang dipilih.",
            color = Color(0xFF6F7F8B),
            fontSize = 12.sp,
            modifier = Modifier.padding(vertical = 30.dp),
        )
        return
    }
    // Once any group has rows, every group is drawn, including groups with no rows.
    data.groups.forEach { g ->
        StockGroupTitle(g.group_name)
        StockTable(g, 1)
        Spacer(Modifier.height(12.dp))
    }
    StockGrandTotal(data.grandtotal)
}

@Composable
private fun StockGroupTitle(name: String) {
    // This is 11.sp unless an enclosing CompositionLocalProvider supplies another size.
    val groupFontSize = LocalStockReportGroupTitleFontSize.current
    Text(
        name,
        color = spaPrimary,
        fontSize = groupFontSize,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF2F6F8), RoundedCornerShape(6.dp))
            .padding(horizontal = 9.dp, vertical = 7.dp),
    )
}
