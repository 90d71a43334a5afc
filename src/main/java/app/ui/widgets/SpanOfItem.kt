/*
 * Span provider that gives an item the full column count, making it a full-width row.
 */
package app.ui.widgets

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class SpanOfItem(
    private val columns: Int
) {
    fun spanOf(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(columns)
}
