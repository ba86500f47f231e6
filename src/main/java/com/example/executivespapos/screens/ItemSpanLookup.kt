/*
 * Adapts a span function with a LazyGridItemSpanScope receiver into a lookup that takes that scope
 * plus an index.
 */
package com.example.executivespapos.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.example.executivespapos.network.statustherapist.StatusTherapistRecord

private class ItemSpanLookup(
    private val span: LazyGridItemSpanScope.(Any) -> GridItemSpan,
    private val items: List<StatusTherapistRecord>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // with(scope) provides the receiver that span needs before applying it to items[index].
        return with(scope) { span(items[index]) }
    }
}
