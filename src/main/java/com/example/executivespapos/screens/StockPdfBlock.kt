package com.example.executivespapos.screens

/**
 * One block of stock PDF content; label and cells default empty.
 */
private data class StockPdfBlock(
    val kind: String,
    val label: String = "",
    val cells: List<String> = emptyList()
)
