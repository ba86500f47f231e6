/*
 * One account's report section: its rows and a subtotal defaulting to null amounts.
 */
package com.example.executivespapos.network.laporanaccount

data class LaporanAccountGroup(
    val id_account: Long,
    val group_name: String,
    val rows: List<LaporanAccountRow> = emptyList(),
    val subtotal: LaporanAccountSubtotal = LaporanAccountSubtotal()
)
