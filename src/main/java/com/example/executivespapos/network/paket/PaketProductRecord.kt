/*
 * One product line inside a package, with its quantity and an optional nested product record.
 */
package com.example.executivespapos.network.paket

import com.example.executivespapos.network.product.ProductRecord

data class PaketProductRecord(
    val id_paket_product: Long,
    val id_paket: Long,
    val id_product: Long,
    val qty: Double,
    val product: ProductRecord? = null
)
