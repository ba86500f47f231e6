package com.example.executivespapos.screens

/**
 * Same fields and defaults as AccountPdfBlock. kind is a plain String.
 */
private data class BukuPdfBlock(
    val kind: String,
    val label: String = "",
    val cells: List<String> = emptyList()
)
