/*
 * Holds one product together with its stockFisik value and keterangan text.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.stockopname.StockOpnameProduct

internal data class StockOpnameRow(
    val product: StockOpnameProduct,
    val stockFisik: Double,
    val keterangan: String
)
