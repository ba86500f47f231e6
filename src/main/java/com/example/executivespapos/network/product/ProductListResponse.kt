/*
 * The reply from getProducts; its data may be null, not just empty.
 */
package com.example.executivespapos.network.product

data class ProductListResponse(
    val success: Boolean,
    val message: String,
    val data: List<ProductRecord>?
)
