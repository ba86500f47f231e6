/*
 * Sorts by the previous comparator and breaks only its ties by lower-cased nama_account. Both
 * values are cast to AccountTransaksiRecord, so any other type throws ClassCastException.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.accounttransaksi.AccountTransaksiRecord

class LoadAccountsNameComparator<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val primary = previous.compare(a, b)
        if (primary != 0) return primary
        val nameA = ((a as AccountTransaksiRecord).nama_account.lowercase())
        val nameB = ((b as AccountTransaksiRecord).nama_account.lowercase())
        return compareValues(nameA, nameB)
    }
}
