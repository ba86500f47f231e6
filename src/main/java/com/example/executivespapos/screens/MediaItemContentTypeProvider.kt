/*
 * Adapts a per-item content-type function into the index-based form a lazy grid uses, by passing
 * items[index] to it.
 */
package com.example.executivespapos.screens

internal class MediaItemContentTypeProvider<T>(
    val contentType: (item: T) -> Any?,
    val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
