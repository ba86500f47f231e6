package com.example.executivespapos.screens

import com.example.executivespapos.network.product.ProductRecord

class ProductItemContentType(
    private val items: List<ProductRecord>
) : (Int) -> Any? {
    /**
     * An out-of-range index throws here before null is returned.
     */
    override fun invoke(index: Int): Any? {
        // Item is looked up but every row shares the same (null) content type
        items[index]
        return null
    }
}
