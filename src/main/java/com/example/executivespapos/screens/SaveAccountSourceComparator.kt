/*
 * Compares records by upper-cased source, reading null as an empty string, so "account" and
 * "ACCOUNT" tie and null sorts first.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.accounttransaksi.AccountTransaksiRecord

class SaveAccountSourceComparator<T>() : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val sourceA = ((a as AccountTransaksiRecord).source.orEmpty().uppercase())
        val sourceB = ((b as AccountTransaksiRecord).source.orEmpty().uppercase())
        return compareValues(sourceA, sourceB)
    }
}
