/*
 * Parsed body of the stock-opname GET; data may be absent.
 */
package com.example.executivespapos.network.stockopname

data class StockOpnameListResponse(
    val success: Boolean,
    val message: String?,
    val data: List<StockOpnameProduct>?
)
