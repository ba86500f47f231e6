/*
 * Renders one therapist row of a lazy list by index: a number cell, then name, grade and status
 * cells whose widths depend on orientation, then edit and status actions shown only when
 * canManageTherapist accepts the current role. The row opens no dialog and changes no data itself.
 * It only writes into the MutableState holders it was given: editingTherapist and showDialog for
 * editing, message and pendingStatusTherapist for a status change. The owning screen reacts to
 * those.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.executivespapos.network.therapist.TherapistRecord
import com.example.executivespapos.ui.components.SpaTextAction
import com.example.executivespapos.ui.theme.SpaPrimary

// One table row of the therapist list: number, name, grade, status and the manage actions.
class TherapistRowContent(
    private val items: List<TherapistRecord>,
    private val accessToken: String?,
    private val isPortrait: Boolean,
    private val currentRole: MutableState<String?>,
    private val editingTherapist: MutableState<TherapistRecord?>,
    private val showDialog: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val pendingStatusTherapist: MutableState<TherapistRecord?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val item = items[i]
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 7.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The row number is one-based, so index 0 shows "1".
            TableCell((i + 1).toString(), 44.dp)
            TherapistNameCell(accessToken, item, (if (isPortrait) 280 else 420).dp)
            TableCell(item.grade, (if (isPortrait) 60 else 70).dp, textAlign = TextAlign.Center, color = SpaPrimary)
            // The status is compared case-insensitively, so "aktif" shows AKTIF, while any other
            // value, including an empty string, shows NONAKTIF.
            TableCell(if (item.status_therapist.equals("AKTIF", ignoreCase = true)) "AKTIF" else "NONAKTIF", (if (isPortrait) 100 else 131).dp, textAlign = TextAlign.Center, color = SpaPrimary)
            Row(Modifier.width(211.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                if (canManageTherapist(currentRole.value)) {
                    // The remember is keyed on item, so the click lambda is rebuilt when this
                    // row's record changes instead of keeping a stale one.
                    val actions = remember(item) {
                        {
                            // The record to edit and the dialog flag are both set in this single
                            // click handler.
                            editingTherapist.value = item
                            showDialog.value = true
                        }
                    }
                    SpaTextAction("Edit", actions) {
                        Icon(Icons.Filled.Edit, contentDescription = null)
                    }
                    // An active row offers "Hapus" with a delete icon, and an inactive row offers
                    // "Aktif" with a check icon.
                    val isActive = item.status_therapist.equals("AKTIF", ignoreCase = true)
                    val statusLabel = if (isActive) "Hapus" else "Aktif"
                    val statusActions = remember(item) {
                        {
                            // The remembered lambda reads currentRole.value when clicked, so the
                            // role is checked again in case it changed after composition.
                            if (canManageTherapist(currentRole.value)) {
                                // Any earlier message is cleared, and the status change is only
                                // queued in pendingStatusTherapist, not carried out here.
                                message.value = null
                                pendingStatusTherapist.value = item
                            }
                        }
                    }
                    SpaTextAction(statusLabel, statusActions) {
                        Icon(if (isActive) Icons.Filled.Delete else Icons.Filled.Check, contentDescription = null)
                    }
                }
            }
        }
    }
}
