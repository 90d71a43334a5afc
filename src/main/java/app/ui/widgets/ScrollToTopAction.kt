/*
 * Animates the grid back to its first item and suspends until the scroll finishes.
 */
package app.ui.widgets

import androidx.compose.foundation.lazy.grid.LazyGridState

internal class ScrollToTopAction(
    private val state: LazyGridState
) {
    suspend operator fun invoke() {
        state.animateScrollToItem(0)
    }
}
