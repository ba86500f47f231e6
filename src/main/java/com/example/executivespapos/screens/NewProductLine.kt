/*
 * Pairs a product id with a quantity that may be fractional.
 */
package com.example.executivespapos.screens

internal data class NewProductLine(
    val idProduct: Long,
    val qty: Double
)
