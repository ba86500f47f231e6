/*
 * Wraps a single-product reply: success flag, message and a nullable ProductRecord.
 */
package com.example.executivespapos.network.product

data class ProductSingleResponse(
    val success: Boolean,
    val message: String,
    val data: ProductRecord?
)
