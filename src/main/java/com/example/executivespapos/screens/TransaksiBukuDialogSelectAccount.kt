/*
 * Sets the account on one detail to the chosen record's id_account, then clears the error and
 * closes the picker by setting open to false.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.accounttransaksi.AccountTransaksiRecord

internal class TransaksiBukuDialogSelectAccount(
    private val details: MutableState<List<DetailInput>>,
    private val index: Int,
    private val detail: DetailInput,
    private val account: AccountTransaksiRecord,
    private val error: MutableState<String?>,
    private val open: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val updated = details.value.toMutableList()
        // The new entry is a copy of the detail captured at construction, not of the list's
        // current entry at that index.
        updated[index] = detail.copy(accountId = account.id_account)
        details.value = updated
        error.value = null
        open.value = false
    }
}
