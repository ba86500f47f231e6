/*
 * POST body for saveStockOpname: a tanggal string and its item list.
 */
package com.example.executivespapos.network.stockopname

data class StockOpnameSaveRequest(
    val tanggal: String,
    val items: List<StockOpnameSaveItem>
)
