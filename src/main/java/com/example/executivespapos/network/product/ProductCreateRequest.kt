/*
 * The request body that both createProduct and updateProduct send.
 */
package com.example.executivespapos.network.product

data class ProductCreateRequest(
    val nama_product: String,
    val kategori_product: String,
    val harga_jual: Double,
    val komisi_therapist: Double,
    val inventory: String,
    val status: String
)
