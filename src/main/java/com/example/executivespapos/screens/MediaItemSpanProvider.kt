/*
 * Adapts a per-item span function into the index-based form by reading items[index] and forwarding
 * the span scope unchanged.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class MediaItemSpanProvider<T>(
    val span: (LazyGridItemSpanScope, item: T) -> GridItemSpan,
    val items: List<T>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
