/*
 * Holds the product id and quantity that make up one package item in a request.
 */
package com.example.executivespapos.network.paket

data class PaketProductRequest(
    val id_product: Long,
    val qty: Double
)
