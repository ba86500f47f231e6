package com.example.executivespapos.screens

/**
 * qty is a Double, so fractional quantities are allowed.
 */
private data class NewProductLine(
    val idProduct: Long,
    val qty: Double
)
