/*
 * Fills the lazy grid with one cell per data element, plus a single footer item spanning every
 * column while loadingMore is true.
 */
package app.ui.widgets

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable

internal class GridContent<T>(
    private val data: List<T>,
    private val loadingMore: Boolean,
    private val itemContent: @Composable (T) -> Unit,
    private val columns: Int
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        // Items have no keys; each index is looked up in data when it is composed.
        scope.items(data.size) { ItemContent(itemContent, data)(this, it) }
        if (loadingMore) {
            scope.item(
                span = SpanOfItem(columns)::spanOf,
                content = RefreshableGridSingletons.getGridItemLambda()
            )
        }
    }
}
