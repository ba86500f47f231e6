/*
 * Renders one row of the user table in a lazy list: a one-based number, the username, the role, a
 * status shown as AKTIF or NONAKTIF, and action buttons. Column widths switch on `portrait`. The
 * buttons write to the `MutableState` holders passed in. Edit sets `editingUser` and then
 * `showDialog`. The status action hands the row's user, the role, `message` and
 * `pendingStatusUser` to `toggleUserStatus`. Each button appears only when `canEditUser` or
 * `canToggleStatus` allows it for the current role.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.executivespapos.network.UserRecord
import com.example.executivespapos.ui.components.SpaTextAction
import com.example.executivespapos.ui.theme.spaPrimary
import com.example.executivespapos.ui.theme.spaTextPrimary

internal class UserScreenItemContent(
    private val items: List<UserRecord>,
    private val portrait: Boolean,
    private val currentRole: String,
    private val currentUsername: String,
    private val editingUser: MutableState<UserRecord?>,
    private val showDialog: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val pendingStatusUser: MutableState<UserRecord?>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // `items[index]` throws when the index is outside the list, so the caller must pass only
        // indices below `items.size`.
        val user = items[index]
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The shown number is one-based: index 0 displays "1".
                UserTableCell("${index + 1}", 0.5f, modifier = Modifier.width(45.dp))
                UserTableCell(user.username, 1.4f, modifier = Modifier.width(if (portrait) 200.dp else 275.dp))
                UserTableCell(user.role, 1f, modifier = Modifier.width(if (portrait) 143.dp else 145.dp), align = TextAlign.Center)
                // Any value other than AKTIF (in any case) shows as NONAKTIF, including an empty
                // status. For example, "aktif" shows "AKTIF".
                val status = if (user.status_user.equals("AKTIF", ignoreCase = true)) "AKTIF" else "NONAKTIF"
                UserTableCell(status, 1f, modifier = Modifier.width(if (portrait) 60.dp else 145.dp), align = TextAlign.Center, color = spaPrimary)
                // With the spacer, portrait widths total 45+200+143+60+30+231 = 709 dp, and
                // landscape totals 45+275+145+145+235 = 845 dp.
                if (portrait) Spacer(Modifier.width(30.dp))
                Row(
                    modifier = Modifier.width(if (portrait) 231.dp else 235.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (canEditUser(currentRole, currentUsername, user)) {
                        // `remember(user)` keeps the same click lambda until this row's record
                        // changes. The click stores which user to edit before raising the dialog
                        // flag.
                        SpaTextAction("Edit", onClick = remember(user) {
                            {
                                editingUser.value = user
                                showDialog.value = true
                            }
                        }, leadingIcon = {
                            Icon(Icons.Default.Edit, "Edit", tint = spaTextPrimary)
                        })
                    }
                    if (canToggleStatus(currentRole, user)) {
                        // An active user gets "Hapus" with the Block icon. Any other status gets
                        // "Aktif" with the CheckCircle icon.
                        val activeToDelete = user.status_user.equals("AKTIF", ignoreCase = true)
                        SpaTextAction(
                            if (activeToDelete) "Hapus" else "Aktif",
                            onClick = remember(currentRole, user) {
                                {
                                    toggleUserStatus(currentRole, message, pendingStatusUser, user)
                                }
                            },
                            leadingIcon = {
                                Icon(
                                    if (activeToDelete) Icons.Default.Block else Icons.Default.CheckCircle,
                                    if (activeToDelete) "Hapus" else "Aktif",
                                    tint = spaTextPrimary
                                )
                            }
                        )
                    }
                }
            }
    }
}
