package com.example.executivespapos.screens

/**
 * label and cells default to empty, so a block may set kind alone.
 */
private data class AccountPdfBlock(
    val kind: String,
    val label: String = "",
    val cells: List<String> = emptyList()
)
