/*
 * Shows data in a fixed-column lazy grid, optionally wrapped in pull-to-refresh, and calls
 * onLoadMore when the layout reaches its end. Layout snapshots pass through AtEndFlow and are
 * deduplicated. They are then gated by refreshing, loadingMore, hasMore and the shouldLoadMore
 * flag. This composable never changes data or loading flags itself, so the caller must feed them
 * back in.
 */
package app.ui.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.miroto.dmiao.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/**
 * 宫格组件，多列列表组件，支持无限滚动分页
 * @param data 列表类型数据
 * @param loaded 为 false 时不显示错误和空数据占位
 * @param columns 列数，默认2
 * @param onRefresh 下拉刷新回调
 * @param onRetry 重试加载回调（错误和空数据都会触发）
 * @param emptyIcon 空数据占位图
 * @param errorIcon 错误占位图
 * @param autoLoadEnabled 内容不足一屏时是否也视为到底并触发加载更多
 * @param showScrollToTop 是否显示返回顶部按钮（列表深度滚动时展示）
 * @param autoResetRefresh 刷新结束后是否允许触发加载更多
 * @param pullToRefresh 是否启用下拉刷新
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> RefreshableGrid(
    modifier: Modifier = Modifier,
    state: LazyGridState = rememberLazyGridState(),
    data: List<T>,
    refreshing: Boolean,
    loadingMore: Boolean,        // 是否正在加载更多
    error: Boolean,
    hasMore: Boolean,            // 是否还有更多数据
    loaded: Boolean,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    emptyIcon: Int = R.mipmap.icon_nodata,
    errorIcon: Int = R.mipmap.icon_errordata,
    emptyText: String = "暂无数据",// 空数据提示文本
    errorText: String = "加载失败，点击重试",// 错误提示文本
    columns: Int = 2,
    autoLoadEnabled: Boolean = true,
    showScrollToTop: Boolean = true,
    autoResetRefresh: Boolean = false,
    pullToRefresh: Boolean = true,
    itemContent: @Composable (T) -> Unit
) {
    // Load-more stays off until a refresh ends, or the data has loaded, with autoResetRefresh on.
    // This is the only place it is set true.
    val ptrState = rememberPullToRefreshState()
    val scope = rememberCoroutineScope()
    // Kept across recompositions and never set back to false here, so once it opens, load-more
    // stays enabled while this composable remains in composition.
    val shouldLoadMore = remember { mutableStateOf(false) }
    // Holds refreshing from the previous effect run so that a change from true to false can be
    // detected.
    val prevRefreshing = remember { mutableStateOf(false) }

    // 刷新由进行中变为结束或数据已加载时，打开加载更多
    LaunchedEffect(refreshing, autoResetRefresh, loaded) {
        // Example: with autoResetRefresh on, refreshing goes true and then false; the second run
        // sees prevRefreshing true and opens load-more. With autoResetRefresh off, load-more never
        // opens.
        if (autoResetRefresh && (prevRefreshing.value || loaded) && !refreshing) {
            shouldLoadMore.value = true
        }
        prevRefreshing.value = refreshing
    }

    // Any key change cancels the running collection and starts a new one, so the filter reads
    // current values; the restart also resets deduplication, so being at the end can fire
    // onLoadMore again.
    LaunchedEffect(data, refreshing, loadingMore, shouldLoadMore.value, hasMore) {
        // Example: a scroll that reaches the end emits true once; later frames at the end are
        // dropped until the value turns false and back to true.
        AtEndFlow(snapshotFlow { state.layoutInfo }, autoLoadEnabled)
            .distinctUntilChanged()
            .filter { atEnd -> atEnd && !refreshing && !loadingMore && shouldLoadMore.value && hasMore }
            .collect { onLoadMore() }
    }

    val isShowingToTop = remember {
        // This turns true once the first visible index passes two rows of items, for example index
        // 5 with two columns; remember has no key, so the columns value from the first composition
        // is kept.
        derivedStateOf { state.firstVisibleItemIndex > columns * 2 }
    }

    // Both branches below share this block, so the grid body is the same with or without
    // pull-to-refresh.
    val content: @Composable () -> Unit = {
        GridBody(
            loaded = loaded,
            showError = error,
            refreshing = refreshing,
            errorIcon = errorIcon,
            errorText = errorText,
            onRetry = onRetry,
            data = data,
            loadingMore = loadingMore,
            emptyIcon = emptyIcon,
            emptyText = emptyText,
            columns = columns,
            state = state,
            showScrollToTop = showScrollToTop,
            itemContent = itemContent,
            isShowingToTop = isShowingToTop,
            scope = scope
        ).Content()
    }

    if (pullToRefresh) {
        PullToRefreshBox(
            isRefreshing = refreshing,
            onRefresh = onRefresh,
            modifier = modifier,
            state = ptrState,
            indicator = {
                PullToRefreshDefaults.Indicator(
                    modifier = Modifier.align(Alignment.TopCenter),
                    isRefreshing = refreshing,
                    state = ptrState
                )
            }
        ) { content() }
    } else {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) { content() }
    }
}
