package com.example.executivespapos.screens

/**
 * All four fields are strings, so quantity, price and amount are stored as text.
 */
internal data class PrintProductItem(
    val qtyText: String,
    val name: String,
    val priceText: String,
    val amountText: String
)
