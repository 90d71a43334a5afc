/*
 * Builds a search screen for short dramas, with a text field laid over a custom search bar and a
 * paged result list below it. The field's live text sits in `query`. Pressing the keyboard's
 * search action copies it into `searched` and asks `DJXViewModel` for a fresh first page. Loading
 * more pages always reuses `searched`, so text typed afterwards has no effect until the next
 * search. The screen collects the ViewModel's `uiState` and shows the items, plus an overlay for
 * loading, error or empty results.
 */
package app.withdraw

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import app.ads.model.CommonDrama
import app.ads.model.ListUiState
import app.ui.withdraw.DJXItemView
import app.ui.widgets.VerticalLoadMoreColumn
import kotlinx.coroutines.delay
import com.miroto.base2.extentions.resolveNightResource
import com.miroto.dmiao.R
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams.DJXDramaEnterFrom
import com.miroto.dmiao.viewmodel.DJXViewModel

/**
 * 顶部搜索栏：搜索图标、分隔线与关闭页面按钮。
 */
@Composable
private fun SearchBar() {
    // The context is cast to an Activity when the cancel button is tapped, so the page can be
    // closed.
    val context = LocalContext.current
    // The rounded shape is applied through `clip` before `background`, so the background colour is
    // clipped to the 11dp corners.
    val searchBarShape: Shape = RoundedCornerShape(11.dp)
    val backgroundColor = colorResource(id = R.color.white_222222)
    val shadowColor = Color(0xFFC7C7CC)
    Row(
        modifier = Modifier
            .statusBarsPadding()
            .padding(horizontal = 16.dp)
            .padding(top = 10.dp, bottom = 20.dp)
            .height(42.dp)
            .clip(searchBarShape)
            .background(backgroundColor),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The search icon is resolved through `resolveNightResource`. It starts at 10dp, which the
        // text field's 16dp + 20dp start padding clears.
        Image(painter = painterResource(resolveNightResource(id = R.mipmap.ic_search_query)), contentDescription = null, modifier = Modifier.padding(start = 10.dp))
        // The weighted spacer takes all the free width, pushing the divider and cancel button to
        // the end. The text field drawn on top covers this empty space.
        Spacer(modifier = Modifier.weight(1f))
        Box(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .width(1.dp)
                .height(20.dp)
                .background(shadowColor)
        )
        // The safe cast makes the tap do nothing when the composition's context is not an
        // Activity.
        IconButton(
            onClick = {
                // Finish current Activity
                (context as? Activity)?.finish()
            },
            modifier = Modifier
                .padding(end = 10.dp)
                .size(40.dp),
            content = { Text(text = "取消") }
        )
    }
}

/**
 * 读取当前搜索关键词。
 */
private fun getQuery(state: MutableState<String>): String = state.value

/**
 * 更新当前搜索关键词。
 */
private fun setQuery(state: MutableState<String>, value: String) { state.value = value }

/**
 * 读取当前搜索状态。
 */
private fun getSearchState(state: androidx.compose.runtime.State<ListUiState>): ListUiState = state.value

/**
 * The default ViewModel is requested with the key `search_vm`, so it is kept apart from other
 * `DJXViewModel` instances held by the same owner.
 */
@Composable
/**
 * 搜索页面：输入关键词后调用 ViewModel 的搜索。
 */
fun SearchScreen(model: DJXViewModel = viewModel(key = "search_vm")) {
    // This context is passed to `DramaClickAction` for each result tap.
    val context = LocalContext.current
    // This holds the text currently in the field and changes on every keystroke.
    val query = remember { mutableStateOf("") }
    // the keyword of the last search, which its next pages keep
    val searched = remember { mutableStateOf("") }

    // The same requester is attached to the `TextField` below; the focus manager clears that focus
    // when a search starts.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // 打开页面时自动聚焦，便于直接输入
    LaunchedEffect(Unit) {
        // `LaunchedEffect(Unit)` runs once while the screen stays composed. It waits 200 ms after
        // the first composition, then moves focus to the search field.
        delay(200)
        focusRequester.requestFocus()
    }
    // Each new `uiState` value recomposes the screen, and every read below goes through this one
    // `State`.
    val state = model.uiState.collectAsState()

    // The item list is read once per recomposition. It feeds both the list column and the empty
    // checks of the overlay.
    val list: List<CommonDrama> = getSearchState(state).items

    val isDark = isSystemInDarkTheme()
    Box(modifier = Modifier
        .fillMaxSize()
        .background(colorResource(id = R.color.cF6F6F6_111111)),
        contentAlignment = Alignment.TopStart
    ) {
        // 浅色模式下的顶部渐变蒙层
        if (!isDark) {
            // In light mode only, a 208dp gradient fades from an opaque warm colour to fully
            // transparent behind the search area.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(208.dp)
                .background(Brush.verticalGradient(listOf(Color(0xFFFFEBC3), Color(0x00EEEEEE))))
            )
        }

        // The column stacks the search area above the content box, which fills the remaining
        // height.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // 自定义搜索栏与输入框
            Box(contentAlignment = Alignment.TopStart) {
                // `SearchBar` is drawn first and the `TextField` second in the same `Box`, so the
                // field sits on top of it. Both use `statusBarsPadding`, so they line up below the
                // status bar.
                SearchBar()
                // 自定义选中颜色
                val brand = Color(0xFFEC6576)
                // The selection highlight is the brand colour with alpha 0x33, about 20% opacity.
                // The selection handles use the opaque brand colour.
                val selectionSelected = Color(0x33EC6576)
                val selectionCursor = brand
                CompositionLocalProvider(LocalTextSelectionColors provides TextSelectionColors(handleColor = selectionCursor, backgroundColor = selectionSelected)) {
                    // On the search action, focus is cleared, the current text is saved as
                    // `searched`, and `loadSearch(true, …)` requests a refresh. An empty query is
                    // passed on as it is.
                    TextField(
                        value = getQuery(query),
                        onValueChange = { setQuery(query, it) },
                        modifier = Modifier
                            .statusBarsPadding()
                            .height(60.dp)
                            .padding(horizontal = 16.dp)
                            .padding(top = 3.dp)
                            .padding(start = 20.dp)
                            .focusRequester(focusRequester),
                        textStyle = LocalTextStyle.current.copy(color = Color(0xFF8A8A8E), fontSize = 14.sp),
                        placeholder = { Text(text = "输入短剧名称") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { focusManager.clearFocus(); searched.value = getQuery(query); model.loadSearch(true, searched.value) }),
                        colors = TextFieldDefaults.colors().copy(
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            cursorColor = Color(0xFFEC6576),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        )
                    )
                }
            }

            // 内容容器
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // Loading more asks for the last search's keyword, not text edited after it.
                VerticalLoadMoreColumn(
                    Modifier.fillMaxSize(),
                    list,
                    getSearchState(state).isLoadingMore,
                    getSearchState(state).isRefreshing,
                    list.isNotEmpty(),
                    model.hasMore,
                    { model.loadSearch(isRefresh = false, keywords = searched.value) },
                    0.dp,
                    // 点击后跳转到详情页
                    { item -> DJXItemView(imgUrl = item.coverImage, info = item, onClick = DramaClickAction(item, context, DJXDramaEnterFrom.DEFAULT)) }
                )

                // Only one overlay shows, checked in order, and only while the list is empty.
                // Refreshing shows the spinner first. After a request, an error shows the error
                // image, and otherwise the no-data image. Before any request, with no refresh
                // running, no overlay is shown.
                if (getSearchState(state).isRefreshing && list.isEmpty()) {
                    LoadingIndicators.Loading(modifier = Modifier.fillMaxSize())
                } else if (getSearchState(state).hasRequested && getSearchState(state).isError && list.isEmpty()) {
                    // Errors only replace the list when no items are loaded, so existing results
                    // stay visible if a later load fails.
                    LoadingIndicators.StatusImage(R.mipmap.icon_errordata, modifier = Modifier.fillMaxSize())
                } else if (getSearchState(state).hasRequested && list.isEmpty()) {
                    // Reaching this branch means a request finished without error and returned no
                    // items.
                    LoadingIndicators.StatusImage(R.mipmap.icon_nodata, modifier = Modifier.fillMaxSize())
                }
            }
        }
    }
}
