/*
 * Shows a horizontal lazy row that calls onLoadMore when the user scrolls near its end, with an
 * optional trailing loading indicator. The first LaunchedEffect allows paging only after a refresh
 * has ended with items present. The second watches the list layout through snapshotFlow and calls
 * onLoadMore when the near-end condition becomes true, provided paging is allowed and no load is
 * running. Overscroll effects are turned off for the row.
 */
package app.ui.widgets

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun <T> HorizontalLoadMoreRow(
    items: List<T>,
    isLoadingMore: Boolean,
    isRefreshing: Boolean,
    hasItems: Boolean,
    canLoadMore: Boolean,
    onLoadMore: () -> Unit,
    modifier: Modifier = Modifier,
    spacing: Dp = 10.dp,
    itemContent: @Composable (T) -> Unit,
    loadingIndicator: @Composable () -> Unit = {
        CircularProgressIndicator(modifier = Modifier.padding(horizontal = 16.dp))
    },
) {
    val listState = rememberLazyListState()
    // Starts false and is only ever set to true, so no paging happens until one refresh has
    // finished with items.
    var loadMoreAllowed by remember { mutableStateOf(false) }
    // Holds the previous isRefreshing value, so the effect below can detect a change from true to
    // false.
    var isLoading by remember { mutableStateOf(false) }

    // After a load has finished, let the effect below request more while the end of the row is
    // visible.
    LaunchedEffect(isRefreshing, hasItems) {
        if (hasItems) {
            // Example: isRefreshing goes from true to false while hasItems is true; isLoading was
            // still true, so paging is allowed.
            if (isLoading && !isRefreshing) {
                loadMoreAllowed = true
            }
        }
        isLoading = isRefreshing
    }

    // The filter reads these values when the effect starts, so these keys restart it whenever they
    // change.
    LaunchedEffect(items, isLoadingMore, loadMoreAllowed, canLoadMore) {
        // With 20 items and a last visible index of 18, 18 >= 18 is true; an empty row gives 0 >=
        // -2, which is also true.
        snapshotFlow { listState.layoutInfo }
            .map { (it.visibleItemsInfo.lastOrNull()?.index ?: 0) >= it.totalItemsCount - 2 }
            .distinctUntilChanged()
            .filter { it && !isLoadingMore && canLoadMore && loadMoreAllowed }
            .collect {
                onLoadMore()
            }
    }

    // Providing null removes the overscroll effect inside the row.
    CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
        LazyRow(
            modifier = modifier,
            state = listState,
            horizontalArrangement = Arrangement.spacedBy(spacing),
        ) {
            items(items) { item ->
                itemContent(item)
            }
            // While loading, this extra item is included in totalItemsCount.
            if (isLoadingMore) {
                item { loadingIndicator() }
            }
        }
    }
}
