package com.example.executivespapos.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.ui.theme.SpaTextPrimary

/** The table cell that the list screens share. */
@Composable
internal fun RowScope.TableCell(text: String, weight: Float, header: Boolean = false, color: Color = SpaTextPrimary, textAlign: TextAlign = TextAlign.Start) {
    // Width comes from the weight ratio, so a cell in a header must use the same weight as the
    // matching cell in each row, or the columns drift. Text longer than two lines ends in an
    // ellipsis.
    Text(text = text, modifier = Modifier.weight(weight).padding(end = 6.dp), color = color, fontWeight = if (header) FontWeight.Bold else FontWeight.Medium, fontSize = if (header) 17.sp else 16.sp, maxLines = 2, overflow = TextOverflow.Ellipsis, textAlign = textAlign)
}
