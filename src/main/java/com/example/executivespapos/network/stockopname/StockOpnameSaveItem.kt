/*
 * One product line in a save request; keterangan may be null.
 */
package com.example.executivespapos.network.stockopname

data class StockOpnameSaveItem(
    val id_product: Long,
    val qty_sisa_awal: Double,
    val stock_fisik: Double,
    val keterangan: String?
)
