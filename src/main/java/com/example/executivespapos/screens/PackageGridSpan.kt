/*
 * Adapts a per-entry span function to the index-based form a lazy grid takes, running it with the
 * grid's span scope as receiver so it can read values such as maxLineSpan.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class PackageGridSpan(private val span: LazyGridItemSpanScope.(PackageCardEntry) -> GridItemSpan, private val items: List<PackageCardEntry>) :
    (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, i: Int): GridItemSpan =
        scope.span(items[i])
}
