/*
 * A group's debet and kredit totals; either may be null.
 */
package com.example.executivespapos.network.laporanaccount

data class LaporanAccountSubtotal(
    val debet: Double? = null,
    val kredit: Double? = null
)
