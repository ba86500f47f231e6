/*
 * Wraps a caller's (index, item) key function in the index-only form a lazy list takes, looking up
 * the product at each index.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.product.ProductRecord

class ProductItemKey(
    private val items: List<ProductRecord>,
    private val key: (index: Int, item: ProductRecord) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
