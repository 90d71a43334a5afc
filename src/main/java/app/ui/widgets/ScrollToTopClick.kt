/*
 * Click handler that launches ScrollToTopAction in the given scope, so the suspending scroll runs
 * without blocking the caller.
 */
package app.ui.widgets

import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToTopClick(
    private val scope: CoroutineScope,
    private val state: LazyGridState
) : () -> Unit {
    override fun invoke() {
        scope.launch { ScrollToTopAction(state).invoke() }
    }
}
