/*
 * Describes a recursive report node that can hold child groups, rows and per-key subtotals.
 */
package com.example.executivespapos.network.laporan

/**
 * The lists and map are nullable, so readers must handle null as well as empty.
 */
data class LaporanGroup(
    val group_name: String,
    val children: List<LaporanGroup>? = emptyList(),
    val rows: List<LaporanRow>? = emptyList(),
    val subtotal: Map<String, Double>? = emptyMap(),
)
