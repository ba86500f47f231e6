/*
 * Handles an edit click by storing the account as the editing target and then setting the dialog
 * flag, both in state shared with the caller.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.accounttransaksi.AccountTransaksiRecord

private class EditAccountAction(
    private val account: AccountTransaksiRecord,
    private val editing: MutableState<AccountTransaksiRecord?>,
    private val showDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        editing.value = account
        showDialog.value = true
    }
}
