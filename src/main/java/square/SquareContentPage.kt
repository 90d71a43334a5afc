/*
 * Renders one content tab as a horizontal row of secondary label chips above a three-column
 * refreshable grid of drama covers. A view model keyed by tab supplies the list state. The first
 * activation starts a refresh with the "全部" label, and each chip tap, pull-to-refresh or retry
 * calls loadDramas again with the current label. Chip labels come from the view model's tag map on
 * the "广场" tab and otherwise from rememberStableCategories, whose list only grows. isFirstLoad is
 * raised once loading has been requested and finished, and is passed to the grid as
 * autoResetRefresh.
 */
package square

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ads.model.CommonDrama
import app.ui.widgets.DramaCoverBox
import app.ui.widgets.RefreshableGrid
import com.miroto.dmiao.R
import com.miroto.dmiao.viewmodel.DJXViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import app.withdraw.DramaClickAction
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams.DJXDramaEnterFrom

@Composable
fun SquareContentPage(
    modifier: Modifier = Modifier, tabName: String, enabled: Boolean = true, active: Boolean = true
) {
    val context = LocalContext.current
    val isDarkMode = isSystemInDarkTheme()
    // Fails fast with an exception when no owner is in composition, rather than going on without a
    // store.
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    // Keying by tabName gives each tab its own view model in the same store, so tabs keep separate
    // lists and paging state, and the same tabName reuses the same instance.
    val viewModel: DJXViewModel = viewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        key = "square_vm_${tabName}"
    )
    val tabList by viewModel.uiState.collectAsState()

    // Remembered per composition, so these flags reset if the page leaves composition while the
    // view model survives.
    var hasPerformedInitialLoad by remember { mutableStateOf(false) }
    var isFirstLoad by remember { mutableStateOf(false) }
    
    //首次激活时加载数据
    LaunchedEffect(active) {
        // The effect reruns whenever active changes, and the flag lets only the first true value
        // load. Example: active true loads, then false does nothing, then true again skips the
        // load and only the square-tags branch can run.
        if (active && !hasPerformedInitialLoad) {
            viewModel.loadDramas(true, tabName, "全部")
            hasPerformedInitialLoad = true
            isFirstLoad = true
        }
        // 广场标签在激活时拉取标签列表
        if (active && tabName == "广场") {
            // Unlike the initial load, this runs on every activation of the "广场" tab.
            viewModel.loadSquareTags()
        }
    }
    
    // 监听刷新状态变化，刷新结束后设置isFirstLoad标志
    LaunchedEffect(tabList.isRefreshing) {
        // Also fires on first composition, where it does nothing until a load has been requested.
        // Once isFirstLoad is true, nothing in this function sets it back.
        if (!tabList.isRefreshing && hasPerformedInitialLoad) {
            isFirstLoad = true
        }
    }

    //二级标签选择状态
    var selectedTab by remember { mutableStateOf("全部") }
    //动态加载二级标签
    val subTabs = arrayListOf("全部")
    if (tabName == "广场") {
        // Entries with a null display fall back to "未知".
        subTabs.addAll(viewModel.tagMaps().map { it.display ?: "未知" })
    } else {
        // 使用稳定化后的标签，避免短时抖动
        val stableCategories = rememberStableCategories(tabList.items, tabName)
        subTabs.addAll(stableCategories)
    }

    //过滤数据
    val displayedItems = remember(tabList.items, selectedTab) {
        if (tabName == "广场") {
            tabList.items
        } else {
            if (selectedTab == "全部") tabList.items else tabList.items
        }
    }

    // Pull-to-refresh also marks the initial load as done, so a later activation does not issue a
    // second first load.
    val onRefresh = {
        viewModel.loadDramas(true, tabName, selectedTab)
        hasPerformedInitialLoad = true
    }

    // Passes false as the refresh flag, which requests further items with the current label.
    val onLoadMore = {
        viewModel.loadDramas(false, tabName, selectedTab)
    }

    val onRetry = {
        viewModel.loadDramas(true, tabName, selectedTab)
    }


    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // subTabs always contains "全部", so this check passes as the list is built above.
        if (subTabs.isNotEmpty()) {
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                items(subTabs.size) { index ->
                    val tab = subTabs[index]
                    // Each chip gets its own coroutine scope and scale state, remembered per item
                    // slot in the row.
                    val scope = rememberCoroutineScope()
                    val scale = remember { mutableFloatStateOf(1f) }

                    // The spring follows whatever scale holds, so setting 0.85 and then 1 produces
                    // a press-and-bounce.
                    val animatedScale by animateFloatAsState(
                        targetValue = scale.floatValue, animationSpec = spring(
                            dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMedium
                        ), label = "SubTabScale"
                    )

                    Text(
                        text = tab,
                        modifier = Modifier
                            .graphicsLayer {
                                scaleX = animatedScale
                                scaleY = animatedScale
                            }
                            .background(
                                if (!isDarkMode) {
                                    // The selected chip inverts against the theme: black on light,
                                    // white on dark.
                                    if (selectedTab == tab) Color.Black else Color.White
                                } else {
                                    if (selectedTab == tab) Color.White else Color(0xFF111111)
                                }, shape = RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = 9.dp, vertical = 2.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Selection and reload wait until the 100 ms shrink has passed, so
                                // the highlight moves and the refresh with that chip's label
                                // starts about 100 ms after the tap. Rapid taps on several chips
                                // each launch their own reload.
                                scope.launch {
                                    // 添加缩小动画效果
                                    scale.floatValue = 0.85f
                                    delay(100)
                                    scale.floatValue = 1f
                                    selectedTab = tab
                                    viewModel.loadDramas(
                                        isRefresh = true,
                                        tabName = tabName,
                                        similarLabel = selectedTab
                                    )
                                }

                            },
                        color = if (selectedTab == tab) colorResource(R.color.white_black) else colorResource(
                            R.color.black_white
                        ),
                        fontSize = 12.sp,
                        fontWeight = if (selectedTab == tab) FontWeight.Bold else FontWeight.Normal,
                        style = TextStyle(fontSize = 12.sp)
                    )
                }
            }
        }
        // hasMore is read from the view model directly, not from uiState. Pull-to-refresh is
        // turned off when enabled is false.
        RefreshableGrid(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 10.dp)
                .padding(top = 10.dp),
            data = displayedItems,
            refreshing = tabList.isRefreshing,
            loadingMore = tabList.isLoadingMore,
            error = tabList.isError,
            hasMore = viewModel.hasMore,
            loaded = tabList.hasRequested,
            onRefresh = onRefresh,
            onLoadMore = onLoadMore,
            onRetry = onRetry,
            columns = 3,
            autoResetRefresh = isFirstLoad,
            pullToRefresh = enabled
        ) { item ->
            DramaCoverBox(
                imgUrl = item.coverImage, drama = item,
                onClick = DramaClickAction(item, context, DJXDramaEnterFrom.DRAMA_HOME)
            )
        }
    }

}


/**
 * 稳定化分类数据，避免短时波动导致二级标签栏抖动
 * 一旦出现某个分类，后续不会因为数据波动而消失
 */
@Composable
fun rememberStableCategories(items: List<CommonDrama>, tabKey: String): List<String> {
    // 使用可变状态存储分类列表，支持增量添加
    val stableCategories = remember(tabKey) { mutableStateListOf<String>() }

    // 当数据变化时，智能添加新分类，但不删除已有分类
    LaunchedEffect(items, tabKey) {
        // 收集当前数据中的全部分类标签
        val allTagsWithPosition = buildList {
            // Each item contributes labels from the first source present: its jxDrama tag list,
            // else its djxDrama type, else its own type.
            items.forEach { item ->
                when {
                    item.jxDrama?.tagList != null -> {
                        val validTags = item.jxDrama.tagList
                            .filterNotNull()
                            .map { it.trim() }
                            .filter { it.isNotEmpty() && it != "男频" && it != "女频" }
                        addAll(validTags)
                    }
                    item.djxDrama != null -> {
                        // A blank type becomes "未知", so every item without a tag list adds exactly
                        // one label.
                        val type = item.djxDrama.type!!.ifBlank { "未知" }
                        add(type)
                    }
                    else -> {
                        val type = item.type.ifBlank { "未知" }
                        add(type)
                    }
                }
            }
        }

        // The list is keyed by tabKey, so it is empty only on the first run for that key, or while
        // earlier passes found no labels.
        if (stableCategories.isEmpty()) {
            // 第一次加载：根据次数倒序并加入稳定列表
            val counts = allTagsWithPosition.groupingBy { it }.eachCount()

            // Example: tags [A, B, A, C, A, B] count A=3, B=2, C=1, giving the order A, B, C.
            // Equal counts keep the order in which tags first appeared.
            val freqSorted = counts.toList()
                .sortedByDescending { it.second }
                .map { it.first }
            // Later runs skip counting and append unseen labels in the order met. Nothing is
            // removed, so a label that vanishes from items still shows as a chip.
            stableCategories.addAll(freqSorted)
        } else {
            // 后续更新：只追加新的分类，不删除已有分类
            allTagsWithPosition.forEach { key ->
                if (key !in stableCategories) {
                    // 新分类追加到末尾
                    stableCategories.add(key)
                }
            }
        }
    }

    // Returns the live snapshot list, so the caller recomposes when the effect appends labels,
    // which happens after the composition in which items changed.
    return stableCategories
}
