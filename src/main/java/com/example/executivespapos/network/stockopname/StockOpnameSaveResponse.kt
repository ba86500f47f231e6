/*
 * Parsed reply to saveStockOpname; message and noreff may be null.
 */
package com.example.executivespapos.network.stockopname

data class StockOpnameSaveResponse(
    val success: Boolean,
    val message: String?,
    val noreff: String?
)
