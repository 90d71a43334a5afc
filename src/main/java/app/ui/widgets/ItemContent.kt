/*
 * Adapts an item slot to itemContent by looking up data[index]; the LazyGridItemScope argument is
 * accepted but not used.
 */
package app.ui.widgets

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class ItemContent<T>(
    private val itemContent: @Composable (T) -> Unit,
    private val data: List<T>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        itemContent(data[index])
    }
}
