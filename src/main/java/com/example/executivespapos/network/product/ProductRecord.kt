/*
 * Holds one product entry, carried as ProductSingleResponse.data; the last three String fields are
 * nullable and default to null.
 */
package com.example.executivespapos.network.product

data class ProductRecord(
    val id_product: Long,
    val nama_product: String,
    val kategori_product: String,
    val harga_jual: Double,
    val komisi_therapist: Double,
    val inventory: String,
    val status: String,
    val dibuat_pada: String? = null,
    val diubah_pada: String? = null,
    val login_terakhir_pada: String? = null
)
