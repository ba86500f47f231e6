/*
 * Handles a click by storing the account in the caller's pendingStatus state; the account itself
 * is not changed here.
 */
package com.example.executivespapos.screens

import androidx.compose.runtime.MutableState
import com.example.executivespapos.network.accounttransaksi.AccountTransaksiRecord

private class SetPendingStatusAction(
    private val account: AccountTransaksiRecord,
    private val pendingStatus: MutableState<AccountTransaksiRecord?>,
) : () -> Unit {
    override fun invoke() {
        pendingStatus.value = account
    }
}
