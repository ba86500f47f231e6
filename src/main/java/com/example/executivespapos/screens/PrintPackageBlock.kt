package com.example.executivespapos.screens

/**
 * Holds a package name, its price as text, and product names as strings.
 */
internal data class PrintPackageBlock(
    val name: String,
    val priceText: String,
    val products: List<String>
)
