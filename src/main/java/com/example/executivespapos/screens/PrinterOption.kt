package com.example.executivespapos.screens

/**
 * Private printer choice visible only in this file; address defaults to null when omitted.
 */
private data class PrinterOption(
    val id: String,
    val name: String,
    val subtitle: String,
    val type: String,
    val address: String? = null
)
