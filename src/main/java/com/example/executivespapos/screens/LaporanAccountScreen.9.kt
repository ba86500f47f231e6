package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.network.laporanaccount.LaporanAccountGroup
import com.example.executivespapos.network.laporanaccount.LaporanAccountRow

@Composable
private fun AccountGroupBlock(group: LaporanAccountGroup) {
    Text(
        text = group.group_name,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFEAF2F6), RoundedCornerShape(6.dp))
            .padding(horizontal = 9.dp, vertical = 8.dp),
        color = Color(0xFF152535),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
    // The border wraps the header, rows and subtotal as one table. A group with no rows still
    // shows its header and subtotal.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, Color(0xFFDCE4EA))
    ) {
        AccountTableHeader()
        // Rows are numbered from 1; every second row gets the alternate background.
        group.rows.forEachIndexed { index, row ->
            AccountDataRow(index + 1, row, index % 2 == 1)
        }
        AccountSubtotal(group)
    }
}

@Composable
private fun AccountTableHeader() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF203543))
            .padding(vertical = 6.dp)
    ) {
        // These weights (0.35, 0.9, 2.3, 1.6, 1.0, 1.0) must stay equal to the ones in
        // AccountDataRow, or the header and data columns drift apart.
        AccountCell("No", 0.35f, bold = true, align = TextAlign.Right, color = Color.White)
        AccountCell("Tanggal", 0.9f, bold = true, align = TextAlign.Center, color = Color.White)
        AccountCell("No. Jurnal", 2.3f, bold = true, align = TextAlign.Center, color = Color.White)
        AccountCell("Keterangan", 1.6f, bold = true, align = TextAlign.Center, color = Color.White)
        AccountCell("Debet", 1.0f, bold = true, align = TextAlign.Right, color = Color.White)
        AccountCell("Kredit", 1.0f, bold = true, align = TextAlign.Right, color = Color.White)
    }
}

@Composable
private fun AccountDataRow(index: Int, row: LaporanAccountRow, stripe: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (stripe) Color(0xFFF7F9FA) else Color.White)
            .padding(vertical = 6.dp)
    ) {
        // The index arrives already 1-based from the caller, so it is printed as is.
        AccountCell(index.toString(), 0.35f, bold = false, align = TextAlign.Right)
        AccountCell(accountReportRowDate(row.tanggal), 0.9f, bold = false, align = TextAlign.Center)
        // Falls back to the alternate journal number field when no_jurnal is blank.
        AccountCell((row.no_jurnal ?: "").ifBlank { row.nojurnal ?: "" }, 2.3f, bold = false, align = TextAlign.Center)
        // A blank or null description shows "-" so the cell is never empty.
        AccountCell((row.keterangan ?: "").ifBlank { "-" }, 1.6f, bold = false, align = TextAlign.Center)
        // A null or zero amount leaves the cell empty rather than printing 0, so each line shows
        // only its debit or credit side. The same rule applies to kredit below.
        AccountCell(if (row.debet != null && row.debet != 0.0) accountMoney(row.debet) else "", 1.0f, bold = false, align = TextAlign.Right)
        AccountCell(if (row.kredit != null && row.kredit != 0.0) accountMoney(row.kredit) else "", 1.0f, bold = false, align = TextAlign.Right)
    }
}
