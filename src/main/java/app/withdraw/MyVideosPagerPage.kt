/*
 * Renders one tab of the my-videos pager from its own DJXViewModel, whose state drives a load-more
 * list. Tab 0 loads through loadHistory and tab 1 through loadSecondTabList; true means refresh
 * and false means append the next page. Row toggles write to the shared refreshFlags map. When a
 * tab becomes active with its flag set, it reloads and clears the flag. A full-page loading, error
 * or no-data image appears only while the list is empty.
 */
package app.withdraw

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.withdraw.DJXFollowItemView
import com.miroto.dmiao.R
import com.miroto.dmiao.viewmodel.DJXViewModel
import app.ui.widgets.VerticalLoadMoreColumn

/**
 * 我的视频 Pager 内页
 *
 * @param tabIndex   tab 位置
 * @param active     当前 tab 是否激活
 * @param refreshFlags 跨 tab 刷新标志 Map<tabIndex, needRefresh>
 */
@Composable
fun MyVideosPagerPage(
    modifier: Modifier = Modifier,
    tabIndex: Int,
    active: Boolean,
    refreshFlags: MutableMap<Int, Boolean>,
) {
    val context = LocalContext.current
    // The key gives each tabIndex its own ViewModel within the same owner. Without it, both tabs
    // would share one state and one list.
    val viewModel: DJXViewModel = viewModel(key = "myvideos_vm_$tabIndex")
    val uiState by viewModel.uiState.collectAsState()

    val list = uiState.items

    // ── 首次进入：触发首刷 ──
    var hasTriggered by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        if (!hasTriggered) {
            // A tabIndex other than 0 or 1 starts no load.
            when (tabIndex) {
                0 -> viewModel.loadHistory(true)
                1 -> viewModel.loadSecondTabList(true)
            }
            hasTriggered = true
        }
    }

    // ── Tab 激活时刷新 ──
    LaunchedEffect(active) {
        // Reloads only when this tab is active and another tab has flagged it. A missing key
        // counts as no refresh.
        if (active && refreshFlags[tabIndex] == true) {
            when (tabIndex) {
                0 -> viewModel.loadHistory(true)
                1 -> viewModel.loadSecondTabList(true)
            }
            refreshFlags[tabIndex] = false
        }
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Pull-to-refresh is off while the list is empty, so the first load and the status images
        // below handle that case.
        VerticalLoadMoreColumn(
            modifier = Modifier.fillMaxSize(),
            items = list,
            isLoadingMore = uiState.isLoadingMore,
            isRefreshing = uiState.isRefreshing,
            isRefreshEnabled = list.isNotEmpty(),
            hasMore = viewModel.hasMore,
            onLoadMore = {
                when (tabIndex) {
                    0 -> viewModel.loadHistory(false)
                    1 -> viewModel.loadSecondTabList(false)
                }
            },
            verticalArrangement = 12.dp,
            itemContent = { item ->
                DJXFollowItemView(
                    imgUrl = item.coverImage,
                    info = item,
                    onClick = DramaClickAction(item, context),
                    onFavorChange = DramaToggleAction(item, viewModel, tabIndex, refreshFlags)
                )
            }
        )

        // 首加载全屏 Loading
        if (uiState.isRefreshing && list.isEmpty()) {
            LoadingIndicators.Loading(Modifier.fillMaxSize())
        } else if (uiState.hasRequested && uiState.isError && list.isEmpty()) {
            // Error is checked before empty, so a failed request with no items shows the error
            // image rather than the no-data one.
            LoadingIndicators.StatusImage(
                R.mipmap.icon_errordata,
                Modifier.fillMaxSize()
            )
        } else if (uiState.hasRequested && list.isEmpty()) {
            LoadingIndicators.StatusImage(
                R.mipmap.icon_nodata,
                Modifier.fillMaxSize()
            )
        }
    }

}
