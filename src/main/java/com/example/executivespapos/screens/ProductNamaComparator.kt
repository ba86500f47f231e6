/*
 * Orders product records by nama_product after lowercasing both names, so "Apel" and "apel"
 * compare as equal.
 */
package com.example.executivespapos.screens

import com.example.executivespapos.network.product.ProductRecord

import java.util.Comparator

private class ProductNamaComparator : Comparator<ProductRecord> {
    override fun compare(o1: ProductRecord, o2: ProductRecord): Int {
        return compareValues(o1.nama_product.lowercase(), o2.nama_product.lowercase())
    }
}
