/*
 * Renders one editable row of a detail list inside a lazy list, with its number, an account
 * picker, a description field, an amount input and a delete button. Each edit copies the shared
 * details list, changes or removes the entry at index, writes the new list back and clears error.
 * The picker offers only accounts not already picked in other rows, and a divider separates each
 * row from the next.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.executivespapos.network.accounttransaksi.AccountTransaksiRecord
import com.example.executivespapos.ui.theme.spaBorder
import com.example.executivespapos.ui.theme.SpaError
import com.example.executivespapos.ui.theme.SpaSurface
import com.example.executivespapos.ui.theme.SpaSurfaceElevated
import com.example.executivespapos.ui.theme.spaTextPrimary
import com.example.executivespapos.ui.theme.SpaTextSecondary

/**
 * The row is read from items but written through details, so index must point at the same entry in
 * both lists.
 */
@Composable
internal fun LazyItemScope.DetailItemContent(
    items: List<DetailInput>,
    index: Int,
    accounts: List<AccountTransaksiRecord>,
    selectedIds: Set<Long>,
    details: MutableState<List<DetailInput>>,
    canSave: Boolean,
    error: MutableState<String?>
) {
    val detail = items[index]
    // Kept per item with remember, so opening one row's picker leaves the other rows' pickers
    // unchanged. Tapping the label toggles it, and picking an account closes it.
    var accountDropdownExpanded by remember { mutableStateOf(false) }
    // Accounts already chosen in other rows are hidden; this row's own account stays selectable
    val availableAccounts = accounts.filter { account ->
        detail.accountId == account.id_account || account.id_account !in selectedIds
    }

    Column(Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
        Row(
            Modifier
                .fillMaxWidth()
                .background(SpaSurface, RoundedCornerShape(8.dp))
                .padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The row number is 1-based, so index 0 shows "1".
            Text("${index + 1}", Modifier.width(38.dp), color = SpaTextSecondary, fontSize = 14.sp, textAlign = TextAlign.Center)
            Box(Modifier.weight(1f)) {
                // The name is looked up in the full accounts list, not in availableAccounts. When
                // no id matches, the placeholder is shown, for example while accountId is still
                // unset.
                Text(
                    accounts.firstOrNull { it.id_account == detail.accountId }?.nama_account ?: "Pilih Account",
                    Modifier
                        .fillMaxWidth()
                        .background(SpaSurfaceElevated, RoundedCornerShape(8.dp))
                        .clickable { accountDropdownExpanded = !accountDropdownExpanded }
                        .padding(horizontal = 10.dp, vertical = 9.dp),
                    color = spaTextPrimary,
                    fontSize = 14.sp
                )
                if (accountDropdownExpanded) {
                    // The open list is drawn in the same Box, offset 44dp from the top so it sits
                    // below the label. It is not a popup, so it makes the row taller while open.
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 44.dp)
                            .background(SpaSurfaceElevated, RoundedCornerShape(8.dp))
                            .border(1.dp, spaBorder, RoundedCornerShape(8.dp))
                    ) {
                        availableAccounts.forEach { account ->
                            Text(
                                account.nama_account,
                                Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // A new list is built and assigned because the state
                                        // reports a change only when it gets a new value. Changing
                                        // the current list in place and assigning it again would
                                        // not refresh the screen.
                                        details.value = details.value.toMutableList().also {
                                            it[index] = detail.copy(accountId = account.id_account)
                                        }
                                        error.value = null
                                        // The picker closes after a pick so the row returns to its
                                        // one-line height.
                                        accountDropdownExpanded = false
                                    }
                                    .padding(horizontal = 10.dp, vertical = 8.dp),
                                color = spaTextPrimary,
                                fontSize = 14.sp
                            )
                        }
                    }
                }
            }
            // Each keystroke replaces only the description of this entry, using the same
            // copy-and-replace steps as the account pick.
            OutlinedTextField(
                detail.keterangan,
                { value ->
                    details.value = details.value.toMutableList().also {
                        it[index] = detail.copy(keterangan = value)
                    }
                    error.value = null
                },
                Modifier.weight(1f).height(42.dp),
                singleLine = true,
                textStyle = TextStyle(color = spaTextPrimary, fontSize = 14.sp)
            )
            // Amount changes use the same replace-at-index steps. canSave is passed through to the
            // input unchanged.
            CurrencyTableInput(detail.jumlah, canSave, Modifier.width(190.dp), { value ->
                details.value = details.value.toMutableList().also {
                    it[index] = detail.copy(jumlah = value)
                }
                error.value = null
            })
            Spacer(Modifier.width(6.dp))
            // The button is disabled while only one row remains, so this button can never empty
            // the list.
            IconButton(
                {
                    // removeAt moves later rows down by one. Removing index 1 of three rows makes
                    // the former index 2 become index 1.
                    details.value = details.value.toMutableList().also { it.removeAt(index) }
                    error.value = null
                },
                enabled = details.value.size > 1
            ) {
                Icon(
                    Icons.Default.Delete,
                    contentDescription = "Hapus",
                    tint = if (details.value.size > 1) SpaError else SpaTextSecondary
                )
            }
        }
        // A divider is drawn only between rows. With three rows lastIndex is 2, so only indices 0
        // and 1 get one.
        if (index < details.value.lastIndex) {
            Divider(color = spaBorder.copy(alpha = 0.5f))
        }
    }
}
