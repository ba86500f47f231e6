/*
 * Groups Long values by the values themselves, so each distinct value forms its own group.
 */
package com.example.executivespapos.screens

import kotlin.collections.Grouping

internal class TransaksiBukuDialogGrouping(
    private val source: Iterable<Long>
) : Grouping<Long, Long> {
    override fun sourceIterator(): Iterator<Long> {
        return source.iterator()
    }

    override fun keyOf(element: Long): Long {
        return element
    }
}
