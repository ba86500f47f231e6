package com.example.executivespapos.screens

/**
 * Every field except kind defaults to empty, so callers may omit unused ones.
 */
private data class ReportPdfBlock(
    val kind: String,
    val label: String = "",
    val cells: List<String> = emptyList(),
    val values: Map<String, String> = emptyMap()
)
