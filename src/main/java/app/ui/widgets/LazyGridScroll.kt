/*
 * Launches a scroll that brings an item's grid row, less some items, to the top.
 */
package app.ui.widgets

import androidx.compose.foundation.lazy.grid.LazyGridState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun scrollToItemAligned(
    scope: CoroutineScope,
    state: LazyGridState,
    index: Int,
    columns: Int,
    offset: Int
) {
    // Example: index 7, columns 3, offset 2 gives 7-1-2=4. Results below 0 become 0.
    val target = maxOf(0, index - (index % columns) - offset)
    scope.launch { state.scrollToItem(target) }
}
