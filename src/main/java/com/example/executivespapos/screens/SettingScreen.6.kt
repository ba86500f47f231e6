package com.example.executivespapos.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.executivespapos.ui.theme.spaTextPrimary

// Content of the settings card: the title, the PPN and happy hour dropdowns,
// the commission inputs and the save button, laid out in a column.
@Composable
private fun ColumnScope.settingCardContent(
    ppnValue: String,
    enabled: Boolean,
    onPpnChange: (String) -> Unit,
    startHour: String,
    onStartHourChange: (String) -> Unit,
    endHour: String,
    onEndHourChange: (String) -> Unit,
    inviteTherapistCommission: String,
    onInviteTherapistCommissionChange: (String) -> Unit,
    inviteGroCommission: String,
    onInviteGroCommissionChange: (String) -> Unit,
    mealAllowance: String,
    onMealAllowanceChange: (String) -> Unit,
    onSave: () -> Unit
) {
    // The fixed 22dp padding and 14dp spacing apply to the whole card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(
            text = "Setting",
            color = spaTextPrimary,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        )
        // Offers 101 whole-number choices, 0 through 100, so PPN can never be set to a fraction
        // such as 11.5. The selected value stays a String and is handed back unparsed.
        HourDropdown(
            label = "PPN (%)",
            selected = ppnValue,
            options = (0..100).map { it.toString() },
            enabled = enabled,
            onSelected = onPpnChange,
            modifier = Modifier.width(190.dp)
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The start options (7 to 13) and end options (14 to 21) do not overlap, so any start
            // picked is always earlier than any end picked, without a separate check.
            HourDropdown(
                label = "Jam Mulai Happy Hour",
                selected = startHour,
                options = (7..13).map { it.toString() },
                enabled = enabled,
                onSelected = onStartHourChange,
                modifier = Modifier.width(190.dp)
            )
            HourDropdown(
                label = "Jam Selesai Happy Hour",
                selected = endHour,
                options = (14..21).map { it.toString() },
                enabled = enabled,
                onSelected = onEndHourChange,
                modifier = Modifier.width(190.dp)
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // These three amounts pass through as raw Strings. Any parsing or range check is left
            // to the callbacks and onSave.
            CurrencyInput(
                value = inviteTherapistCommission,
                enabled = enabled,
                modifier = Modifier.width(190.dp),
                onValueChange = onInviteTherapistCommissionChange,
                label = "Komisi Invite Therapist",
                containerColor = Color.Transparent,
                textAlign = TextAlign.End
            )
            CurrencyInput(
                value = inviteGroCommission,
                enabled = enabled,
                modifier = Modifier.width(190.dp),
                onValueChange = onInviteGroCommissionChange,
                label = "Komisi Invite GRO",
                containerColor = Color.Transparent,
                textAlign = TextAlign.End
            )
            CurrencyInput(
                value = mealAllowance,
                enabled = enabled,
                modifier = Modifier.width(190.dp),
                onValueChange = onMealAllowanceChange,
                label = "Uang Makan Therapist",
                containerColor = Color.Transparent,
                textAlign = TextAlign.End
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            // The same enabled flag drives every input and this button, so while it is false
            // nothing can be edited and nothing can be saved.
            Button(
                onClick = onSave,
                enabled = enabled
            ) {
                Text("Save Setting")
            }
        }
    }
}
