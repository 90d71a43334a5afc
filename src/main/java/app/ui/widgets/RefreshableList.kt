/*
 * Wraps a lazy list in a pull-to-refresh container and picks an error view, an empty view or the
 * list itself from the caller's loading flags. Paging works by watching the list layout:
 * onLoadMore runs when the last item becomes visible, or when all items fit in the viewport and
 * loadMoreWhenBottom is set. In auto mode it runs only after a refresh or the first request has
 * finished. Below the items it can add a loading-more item and a no-more footer. Past the sixth
 * item, a button appears that scrolls back to the top. StateView is the centred icon-and-text
 * block whose tap runs the retry callback.
 */
package app.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroto.dmiao.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 *
 * ### 刷新与加载时机映射
 * - `onRefresh`：下拉刷新时调用
 * - `onLoadMore`：滚动到底部且允许加载更多时调用
 *
 * @param items 原始数据集合
 * @param isRefreshing 是否刷新中
 * @param isLoadingMore 是否加载更多中
 * @param isNoMore 完整结果集是否返回完毕
 * @param canLoadMore 是否原始结果集还有下一页
 * @param hasRequested 列表是否首次加载完成
 * @param isError 加载是否出错
 * @param onRefresh 刷新回调
 * @param onLoadMore 加载更多回调
 * @param onRetry 错误/空状态点击重试回调
 * @param emptyText 空数据提示文本
 * @param errorText 错误提示文本
 * @param emptyIcon 空数据图标资源
 * @param errorIcon 错误图标资源
 * @param loadMoreWhenBottom 内容不足一屏时是否也视为到达底部
 * @param showScrollToTop 是否在下滚后显示返回顶部按钮
 * @param autoRefresh 是否在刷新完成后允许自动加载更多（默认允许）
 * @param itemContent 列表项内容渲染函数（提供元素与是否最后一项）
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> RefreshableList(
	modifier: Modifier = Modifier,
	listState: LazyListState = rememberLazyListState(),
	items: List<T>,
	isRefreshing: Boolean,
	isLoadingMore: Boolean = false,
	isError: Boolean,
	canLoadMore: Boolean,
	isNoMore: Boolean = !canLoadMore,
	hasRequested: Boolean,
	onRefresh: () -> Unit,
	onLoadMore: () -> Unit,
	onRetry: () -> Unit,
	emptyIcon: Int = R.mipmap.icon_nodata,
	errorIcon: Int = R.mipmap.icon_errordata,
	emptyText: String = "暂无数据",
	errorText: String = "加载失败，点击重试",
	loadMoreWhenBottom: Boolean = true,
	showScrollToTop: Boolean = true,
	autoRefresh: Boolean = true,
	itemContent: @Composable (T, Boolean) -> Unit,
) {
	val pullState = rememberPullToRefreshState()
	val coroutineScope = rememberCoroutineScope()
	// Gate for automatic paging; it starts false, so no scroll position can call onLoadMore until
	// the effect below opens it.
	var loadMoreAllowed by remember { mutableStateOf(false) }
	// Last isRefreshing value the effect saw, so it can detect a true-to-false change.
	var wasRefreshing by remember { mutableStateOf(false) }

	// With autoRefresh false the gate is never opened here, so onLoadMore is never called from
	// scrolling. Example: first pass isRefreshing=true and hasRequested=false leaves the gate shut
	// and records true; on the next pass isRefreshing=false opens it.
	LaunchedEffect(isRefreshing, autoRefresh, hasRequested) {
		// 自动模式下，一次刷新结束或首次加载完成后才允许触发加载更多
		if (autoRefresh && (wasRefreshing || hasRequested) && !isRefreshing) {
			loadMoreAllowed = true
		}
		wasRefreshing = isRefreshing
	}
	// Each key change restarts collection, so the flags tested in the filter are always current.
	// Because distinctUntilChanged also starts over, a list still sitting at the bottom after new
	// items arrive fires again.
	LaunchedEffect(items, isRefreshing, isNoMore, loadMoreAllowed, canLoadMore) {
		snapshotFlow { listState.layoutInfo }
			.map { info ->
				val lastVisible = info.visibleItemsInfo.lastOrNull()
				val total = info.totalItemsCount
				// Example: 20 items with last visible index 19 gives true; three 100px rows (sum
				// 300) in a viewport ending at 800 also gives true when loadMoreWhenBottom is set.
				lastVisible?.index == total - 1 || (loadMoreWhenBottom && (info.visibleItemsInfo.sumOf { it.size } <= info.viewportEndOffset))
			}
			.distinctUntilChanged()
			.filter { it && !isRefreshing && !isNoMore && loadMoreAllowed && canLoadMore }
			.collect { onLoadMore() }
	}

	// derivedStateOf recomposes only when the result flips, not on every scroll; the button shows
	// from index 6 on.
	val showTop by remember { derivedStateOf { listState.firstVisibleItemIndex > 5 } }

	PullToRefreshBox(
		isRefreshing = isRefreshing,
		onRefresh = onRefresh,
		modifier = modifier,
		state = pullState,
		indicator = {
			PullToRefreshDefaults.Indicator(
				modifier = Modifier.align(Alignment.TopCenter),
				isRefreshing = isRefreshing,
				state = pullState,
			)
		},
	) {
		Box(
			modifier = Modifier.fillMaxSize(),
			contentAlignment = Alignment.TopStart
		) {
			when {
				// Error takes priority over empty. Both are hidden while refreshing, so the list
				// stays under the pull indicator.
				hasRequested && isError && !isRefreshing -> {
					StateView(errorIcon, errorText, onRetry)
				}

				// When isNoMore is true, an empty list goes to the list branch, which then shows
				// only the no-more footer.
				hasRequested && items.isEmpty() && !isRefreshing && !isNoMore -> {
					StateView(emptyIcon, emptyText, onRetry)
				}

				else -> {
					LazyColumn(
						modifier = Modifier
							.fillMaxSize(),
						state = listState
					) {
						itemsIndexed(items) { index, item ->
							itemContent(item, index == items.lastIndex && !canLoadMore)
						}
						if (isLoadingMore) item(content = RefreshableListSingletons.getListItemLambda())
						if (isNoMore) item(content = {
							Box(
								modifier = Modifier
									.fillMaxWidth()
									.padding(vertical = 4.dp),
								contentAlignment = Alignment.Center
							) {
								Text(
									"没有更多了",
									fontSize = 14.sp,
									color = Color(0xff777777),
								)
							}
						})
					}
				}
			}

			if (showScrollToTop && showTop) {
				Box(
					modifier = Modifier
						.align(Alignment.BottomEnd)
						.padding(end = 24.dp, bottom = 12.dp)
				) {
					// The scroll animation suspends, so it is launched in the composition-bound
					// scope taken from rememberCoroutineScope.
					IconButton(
						onClick = {
							coroutineScope.launch { listState.animateScrollToItem(0) }
						},
						modifier = Modifier.size(48.dp),
						content = RefreshableListSingletons.getListTopIconLambda()
					)
				}
			}
		}
	}
}

@Composable
fun StateView(
	icon: Int,
	text: String,
	onClick: () -> Unit,
) {
	Box(
		modifier = Modifier.fillMaxSize(),
		contentAlignment = Alignment.Center,
	) {
		// Surface with onClick makes the whole 120dp block, icon and text, the retry target; the
		// text doubles as the image's content description.
		Surface(
			onClick = onClick,
			modifier = Modifier
				.height(120.dp)
				.defaultMinSize(minHeight = 0.dp)
				.padding(0.dp),
			shadowElevation = 0.dp,
			color = Color.Transparent,
			shape = RoundedCornerShape(24.dp),
			content = {
				Column(
					horizontalAlignment = Alignment.CenterHorizontally,
				) {
					Image(
						painter = painterResource(icon),
						contentDescription = text,
					)
					Spacer(Modifier.height(12.dp))
					Text(
						text = text,
						fontSize = 12.sp,
						color = Color(0xFF8A8A8E)
					)
				}
			}
		)
	}
}
