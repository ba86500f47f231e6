/*
 * Click callback that adds the given product to the sale. It forwards the captured existing and
 * new lists and their setters to addProduct.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.penjualan.AvailableProduct
import com.example.executivespapos.network.penjualan.ExistingProduct

internal class ProductAddAction(
    private val product: AvailableProduct,
    private val existing: List<ExistingProduct>,
    private val setExisting: (List<ExistingProduct>) -> Unit,
    private val newLines: List<NewProductLine>,
    private val setNew: (List<NewProductLine>) -> Unit,
) : () -> Unit {
    override fun invoke() = addProduct(product, existing, setExisting, newLines, setNew)
}
