/*
 * Shows items in a lazy column and calls onLoadMore as the user scrolls near the end. Requests are
 * gated by loadMoreAllowed, which the first effect sets only when an enabled refresh finishes. The
 * second effect then watches the layout and fires once each time the list enters the near-end
 * state, provided no load is running and hasMore holds.
 */
package app.ui.widgets

import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

@Composable
fun <T> VerticalLoadMoreColumn(
    modifier: Modifier = Modifier,
    items: List<T>,
    isLoadingMore: Boolean,
    isRefreshing: Boolean,
    isRefreshEnabled: Boolean,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
    verticalArrangement: Dp = 10.dp,
    itemContent: @Composable (T) -> Unit,
    loadingContent: @Composable () -> Unit = VerticalLoadMoreSingletons.verticalLoadMoreLambda
) {

    val listState = rememberLazyListState()
    // Starts false, so no load is requested until a refresh has finished.
    val loadMoreAllowed = remember { mutableStateOf(false) }
    val wasRefreshing = remember { mutableStateOf(false) }

    // Restarts whenever isRefreshing or isRefreshEnabled changes. wasRefreshing holds the
    // previous run's isRefreshing value.
    LaunchedEffect(isRefreshing, isRefreshEnabled) {
        // Let the second effect watch the list once a refresh has just finished
        if (isRefreshEnabled && wasRefreshing.value && !isRefreshing) {
            // Turns on the loadMoreAllowed gate in the second effect, and also restarts it, because
            // it is one of that effect's keys.
            loadMoreAllowed.value = true
        }
        wasRefreshing.value = isRefreshing
    }
    // Any key change restarts the collection and resets distinctUntilChanged, so a list still near
    // its end fires onLoadMore again if the filter passes.
    LaunchedEffect(items, isLoadingMore, loadMoreAllowed.value, hasMore) {
        // Near the end means the last visible index is at least totalItemsCount minus two: with 20
        // items, index 18 qualifies; an empty list gives 0 >= -2, which is true.
        snapshotFlow { listState.layoutInfo }
            .map { (it.visibleItemsInfo.lastOrNull()?.index ?: 0) >= it.totalItemsCount - 2 }
            .distinctUntilChanged()
            .filter { it && isLoadingMore == false && hasMore && loadMoreAllowed.value }
            .collect { onLoadMore() }
    }

    // Providing null turns off the overscroll effect for this column.
    CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
        LazyColumn(
            modifier = modifier,
            state = listState,
            verticalArrangement = Arrangement.spacedBy(verticalArrangement)
        ) {
            items(items.size) { index -> itemContent(items[index]) }

            // The loading row comes after every item and counts toward totalItemsCount while it is
            // shown.
            if (isLoadingMore) {
                item {
                    loadingContent()
                }
            }
        }
    }
}
