/*
 * Draws a horizontal watch-history strip from the view model's uiState. HistoryItemListView either
 * hands off to HistoryListViewRefresh for a centred message or passes the items to
 * HorizontalLoadMoreRow, which asks for the next page through loadHistory(refresh = false) while
 * hasMore is true. Each item is drawn by HistoryItemView: a 70×100 dp cover from LoadImage, an
 * episode label laid over the cover's bottom edge, and a one-line title below.
 */
package app.ui.withdraw

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ads.model.CommonDrama
import app.ads.model.ListUiState
import app.ui.widgets.HorizontalLoadMoreRow
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.miroto.dmiao.R
import com.miroto.dmiao.viewmodel.DJXViewModel
import app.withdraw.DramaClickAction
import java.util.Locale

/**
 * The view model is keyed "history_vm", so callers under the same ViewModelStoreOwner share one
 * instance and its paging state.
 */
@Composable
fun HistoryItemListView(
    enabled: Boolean,
    model: DJXViewModel = viewModel(key = "history_vm")
) {

    val context = LocalContext.current
    // collectAsState recomposes this function on every new ListUiState, so the branch below is
    // chosen again on each emission.
    val state by model.uiState.collectAsState()
    val items = state.items

    // 未登录、出错或无数据且未刷新时，走提示文案
    if (!enabled || state.isError || (items.isEmpty() && !state.isRefreshing)) {
        // The same state is passed on so the message matches the checks in this order: not logged
        // in first, then error, then empty. For example, enabled false with isError true shows the
        // login text.
        HistoryListViewRefresh(isLoggedIn = enabled, state = state)
        // An empty list that is still refreshing skips this branch and reaches the row with
        // hasItems false.
        return
    }

    // 有数据或正在刷新：用横向分页行展示
    HorizontalLoadMoreRow(
        items = items,
        isLoadingMore = state.isLoadingMore,
        isRefreshing = state.isRefreshing,
        hasItems = items.isNotEmpty(),
        canLoadMore = model.hasMore,
        onLoadMore = { model.loadHistory(refresh = false) },
        itemContent = { drama ->
            HistoryItemView(
                info = drama,
                onClick = DramaClickAction(drama, context)
            )
        }
    )
}

/**
 * The whole 70 dp column is clickable, so tapping either the cover or the title runs onClick.
 */
@Composable
fun HistoryItemView(info: CommonDrama, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .width(70.dp)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The box is as tall as the 100 dp cover, and BottomCenter puts the label on the cover's
        // bottom edge. Only the label's bottom corners are rounded, at 8 dp, to match the cover's
        // clip radius.
        Box(
            modifier = Modifier
                .height(100.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.BottomCenter
        ) {
            LoadImage(info.coverImage)
            val shape = RoundedCornerShape(
                topStart = 0.dp,
                topEnd = 0.dp,
                bottomEnd = 8.dp,
                bottomStart = 8.dp
            )
            // The index is appended as is, so index 5 gives "看到第5集". The line height equals the
            // font size, which keeps the 10 sp text inside the 16 dp strip.
            Text(
                text = "看到第" + info.index + "集",
                modifier = Modifier
                    .background(
                        color = Color.Black.copy(alpha = 0.5f),
                        shape = shape
                    )
                    .height(16.dp)
                    .width(70.dp),
                color = Color.White,
                fontSize = 10.sp,
                textAlign = TextAlign.Center,
                style = TextStyle(lineHeight = 10.sp)
            )
        }

        Text(
            text = info.title,
            modifier = Modifier.width(70.dp),
            color = colorResource(R.color.black_white),
            fontSize = 12.sp,
            maxLines = 1,                   // 限制单行
            overflow = TextOverflow.Ellipsis // 超出显示省略号
        )
    }
}

@Composable
fun HistoryListViewRefresh(isLoggedIn: Boolean, state: ListUiState) {
    // screenWidthDp gives the full screen width, so the message row spans the screen rather than
    // the width of the horizontal row.
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp

    Row(
        modifier = Modifier
            .width(screenWidth)
            .height(123.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The two weighted spacers split the leftover width, which centres the text. The offsets
        // then move it only where it is drawn, not in the layout: 16 dp left, and 20 dp up for the
        // login text.
        Spacer(modifier = Modifier.weight(1f))
        when {
            !isLoggedIn -> {
                Text(
                    text = "登录查看历史记录",
                    modifier = Modifier.offset(x = (-16).dp, y = (-20).dp),
                    color = Color(0xFF8A8A8E),
                    fontSize = 16.sp
                )
            }

            state.isError -> {
                Text(
                    text = "出错了，请稍后重试",
                    modifier = Modifier.offset(x = (-16).dp),
                    color = Color(0xFF8A8A8E),
                    fontSize = 16.sp
                )
            }

            state.items.isEmpty() -> {
                Text(
                    text = "还没有历史记录",
                    modifier = Modifier.offset(x = (-16).dp),
                    color = Color(0xFF8A8A8E),
                    fontSize = 16.sp
                )
            }

            else -> {
                // 列表态由 HistoryItemListView 直接渲染，这里保留空块占位即可
            }
        }
        Spacer(modifier = Modifier.weight(1f))
    }
}

@Composable
fun LoadImage(url: String) {
    val isHttp = url.lowercase(Locale.ROOT).startsWith("http")
    if (isHttp) {
        val request = ImageRequest.Builder(LocalContext.current)
            .data(url)
            .crossfade(true)
            .build()

        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = Modifier
                .size(70.dp, 100.dp)
                .clip(RoundedCornerShape(8.dp)),
            placeholder = ColorPainter(colorResource(id = R.color.cD8D8D8_3F3F3F)),
            error = ColorPainter(colorResource(id = R.color.cD8D8D8_3F3F3F)),
            contentScale = ContentScale.Crop
        )
    } else {
        // The fallback keeps the cover's size and corner radius, so the item layout does not
        // shift.
        Box(
            modifier = Modifier
                .size(70.dp, 100.dp)
                .background(Color.Gray, RoundedCornerShape(8.dp))
        )
    }
}
