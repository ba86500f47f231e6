package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.ui.theme.spaBorder
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaSurface
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.spaTextSecondary

@Composable
private fun AccountDateField(
    label: String,
    value: String,
    modifier: Modifier,
    onClick: () -> Unit
) {
    Column(modifier = modifier) {
        Text(label, color = spaTextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(7.dp))
        // Only the box is clickable, not the label above it.
        FilterBox(
            text = accountReportFilterDateDisplay(value),
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
            showCalendar = true
        )
    }
}

@Composable
private fun FilterBox(
    text: String,
    modifier: Modifier,
    showCalendar: Boolean = false
) {
    // Background and border come before padding so they span the whole box and the padding only
    // insets the content. With padding first, they would hug the content instead.
    Row(
        modifier = modifier
            .background(spaSurface, RoundedCornerShape(12.dp))
            .border(1.dp, spaBorder, RoundedCornerShape(12.dp))
            .padding(horizontal = 14.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showCalendar) {
            // Decorative: the label above names the field.
            Icon(Icons.Default.CalendarMonth, contentDescription = null, tint = spaPrimary)
            Spacer(Modifier.width(10.dp))
        }
        // Weight 1f gives the text only the width left after the icon. A long value is then cut
        // with an ellipsis on one line instead of widening the box.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = spaTextPrimary,
            fontSize = 16.sp,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
private fun AccountRadio(label: String, selected: Boolean, onClick: () -> Unit) {
    // The row and the button share one callback, so tapping either the label or the circle selects
    // the option.
    Row(
        modifier = Modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = onClick)
        Text(label, color = spaTextPrimary, fontSize = 16.sp)
    }
}
