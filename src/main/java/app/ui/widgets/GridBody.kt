/*
 * Draws the grid area inside a full-size Box, choosing among an error placeholder, an empty
 * placeholder and the lazy grid in that order. A scroll-to-top button can be overlaid at the
 * bottom end. All inputs are fixed constructor values, and the caller builds a new instance and
 * calls Content on each recomposition. Only isShowingToTop is read as State here.
 */
package app.ui.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

internal class GridBody<T>(
    private val loaded: Boolean,
    private val showError: Boolean,
    private val refreshing: Boolean,
    private val errorIcon: Int,
    private val errorText: String,
    private val onRetry: () -> Unit,
    private val data: List<T>,
    private val loadingMore: Boolean,
    private val emptyIcon: Int,
    private val emptyText: String,
    private val columns: Int,
    private val state: LazyGridState,
    private val showScrollToTop: Boolean,
    private val itemContent: @Composable (T) -> Unit,
    private val isShowingToTop: State<Boolean>,
    private val scope: CoroutineScope
) {
    @Composable
    fun Content() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            when {
                // Error wins over empty: once loaded and not refreshing, the error placeholder
                // shows even when data is non-empty, and tapping it calls onRetry.
                loaded && showError && !refreshing -> {
                    StateView(
                        icon = errorIcon,
                        text = errorText,
                        onClick = onRetry
                    )
                }

                // The empty placeholder waits until loading has settled; during a refresh or a
                // load-more with no data, the grid is drawn instead, so the load-more footer can
                // still show.
                loaded && data.isEmpty() && !refreshing && !loadingMore -> {
                    StateView(
                        icon = emptyIcon,
                        text = emptyText,
                        onClick = onRetry
                    )
                }

                else -> {
                    // Until loaded is true every case lands here, so the grid shows whatever data
                    // holds, possibly nothing.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(columns),
                        modifier = Modifier.fillMaxSize(),
                        state = state,
                        contentPadding = PaddingValues(8.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        content = GridContent(data, loadingMore, itemContent, columns)
                    )
                }
            }

            // isShowingToTop is derived state, so this button recomposes only when that Boolean
            // flips, not on every scroll frame.
            if (showScrollToTop && isShowingToTop.value) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 24.dp, bottom = 12.dp)
                ) {
                    // ScrollToTopClick launches the animated scroll in scope, so the click handler
                    // returns at once.
                    IconButton(
                        onClick = ScrollToTopClick(scope, state),
                        modifier = Modifier.size(48.dp),
                        content = RefreshableGridSingletons.getGridTopIconLambda()
                    )
                }
            }
        }
    }
}
