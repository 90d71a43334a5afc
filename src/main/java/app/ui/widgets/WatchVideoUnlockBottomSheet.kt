/*
 * Shows a modal bottom sheet that lists a drama's episodes with their lock state and lets the user
 * pick one. Each time isVisible turns true, a LaunchedEffect loads the statuses from one of two
 * sources and maps them to a List<Episode>. The first source is DJXSdk.service() when
 * drama.djxDrama is set; the other is AppSession.jxService when drama.jxDrama is set. Two
 * remembered states, episodeList and hasError, choose the body: a spinner, a failure message with
 * a retry button, or a five-column grid. Tapping a cell records its number and reports it through
 * onSelect. Dismissing the sheet hides it and then calls onDismiss.
 */
package app.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXEpisodeStatus
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.miroto.base2.extentions.Log
import com.miroto.base2.extentions.doOnCallback
import com.miroto.base2.extentions.observeIO
import com.miroto.dmiao.R

import app.ads.model.CommonDrama
import app.ads.model.Episode
import app.ads.model.mapEpisodeStatuses
import app.ads.model.mapLockStatusList
import app.core.showToast
import app.launch.AppSession

import kotlinx.coroutines.launch

/**
 * episode is a 1-based episode number that seeds the selection and the initial scroll. isVisible
 * controls both whether the sheet is composed and when a load starts. onSelect receives the tapped
 * item's number, not its list index.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WatchVideoUnlockBottomSheet(
    drama: CommonDrama,
    episode: Int,
    isVisible: Boolean,
    onDismiss: () -> Unit,
    onSelect: (Int) -> Unit,
) {
    // Read once per composition and used only to pick the number colour of locked cells.
    val isDark = isSystemInDarkTheme()
    // Skipping the partial state makes the sheet open fully expanded, with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Outlives the sheet content because it belongs to this function, so the hide animation in
    // onDismissRequest can finish. It is also handed to scrollToItemAligned.
    val coroutineScope = rememberCoroutineScope()
    // null means nothing has loaded yet. The load effect does not clear this value, so on
    // reopening the previous list stays on screen until the new response replaces it.
    val episodeList = remember { mutableStateOf<List<Episode>?>(null) }
    // Set by either source's failure path. While true, the failure view wins over any list still
    // held in episodeList.
    val hasError = remember { mutableStateOf(false) }
    
    // 获取状态列表
    LaunchedEffect(isVisible) {
        // Keyed on isVisible, so the effect re-runs on every open and close. On close it does
        // nothing, and both states keep their values.
        if (isVisible) {
            // Cleared so a failure from the last opening does not hide the new load behind the
            // error view.
            hasError.value = false
            // The DJX source is checked first, so a drama with both djxDrama and jxDrama set only
            // queries DJX.
            if (drama.djxDrama != null) {
                // If DJXSdk.service() returns null, the ?. skips the request and neither state
                // changes.
                DJXSdk.service()?.getEpisodesStatus(drama.id, 5, object : IDJXService.IDJXCallback<List<DJXEpisodeStatus>> {
                    override fun onSuccess(data: List<DJXEpisodeStatus>?, others: DJXOthers?) {
                        // mapEpisodeStatuses is called directly on the nullable data, so a null
                        // list is passed to it unchanged.
                        episodeList.value = data.mapEpisodeStatuses()
                        hasError.value = false
                        Log.a(data)
                    }
                    
                    // Shows the SDK's message as a toast and switches the body to the failure
                    // view.
                    override fun onError(err: DJXError) {
                        Log.a(err)
                        err.msg.showToast()
                        hasError.value = true
                    }
                })
            } else if (drama.jxDrama != null) {
                // Reached only when djxDrama is null. The result counts as usable only when
                // isSuccess is true and busParam is non-null.
                AppSession.jxService.getDramaLockStatuses(drama.id).observeIO().doOnCallback {
                    if (it.isSuccess && it.busParam != null) {
                        // busParam is read again here, so !! is used even though the line above
                        // already checked it for null.
                        episodeList.value = it.busParam!!.mapLockStatusList()
                        hasError.value = false
                    } else {
                        hasError.value = true
                        it.msg.showToast()
                    }
                }
            }
        }
    }
    
    // The sheet exists only while isVisible is true, so the caller closes it by turning that flag
    // false.
    if (isVisible) {
        // onDismissRequest runs hide() before onDismiss(). If onDismiss came first, the caller
        // could drop the sheet from composition before it animated out.
        ModalBottomSheet(
            onDismissRequest = {
                coroutineScope.launch {
                    sheetState.hide()
                    onDismiss()
                }
            },
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            containerColor = colorResource(R.color.white_222222),
            scrimColor = Color.Black.copy(alpha = 0.5f),
            dragHandle = null,
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With dragHandle = null the sheet has no default handle, and this bar sits at the
                // top in its place.
                RoundedRectBar(Modifier.padding(vertical = 10.dp))
                Row(
                    modifier = Modifier
                        .height(120.dp)
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cropped to 90×120 dp, which matches the row's fixed 120 dp height.
                    AsyncImage(
                        model = drama.coverImage,
                        contentDescription = "封面图",
                        modifier = Modifier
                            .size(width = 90.dp, height = 120.dp)
                            .clip(RoundedCornerShape(8.dp)),
                        contentScale = ContentScale.Crop
                    )
                    
                    Column(
                        modifier = Modifier.padding(start = 12.dp)
                    ) {
                        // Limited to one line with no overflow setting, so a long title is clipped
                        // rather than ellipsized.
                        Text(
                            text = drama.title,
                            color = colorResource(R.color.black_white),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1
                        )
                        
                        // Wraps to at most three 20 sp lines and ends with an ellipsis.
                        Text(
                            text = drama.desc,
                            modifier = Modifier.padding(top = 8.dp),
                            color = colorResource(R.color.c979797_555555),
                            fontSize = 14.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3,
                            style = TextStyle(lineHeight = 20.sp)
                        )
                        
                        // The weighted spacer takes the leftover height in the 120 dp row, which
                        // pushes the count and type line to the bottom edge.
                        Spacer(modifier = Modifier.weight(1F))
                        
                        // For example, a total of 80 with status 1 reads "80集 | type". Any other
                        // status appends 全 and reads "80集全 | type".
                        Text(
                            text = "${drama.total}集${if (drama.status == 1) "" else "全"} | ${drama.type}",
                            modifier = Modifier.padding(top = 10.dp),
                            color = colorResource(R.color.c979797_555555),
                            fontSize = 14.sp
                        )
                    }
                }
                
                // The fixed 350 dp height is shared by the spinner, failure and grid views, so the
                // sheet does not resize between them.
                Box(
                    modifier = Modifier
                        .height(350.dp)
                        .padding(horizontal = 16.dp)
                        .padding(top = 11.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The states are tested in this order: no list and no error means loading, any
                    // error means failure, and anything else means a list is present.
                    if (episodeList.value == null && !hasError.value) {
                        // 加载中
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(
                                color = Color(0xFFFB7C00),
                                strokeWidth = 3.dp
                            )
                        }
                    } else if (hasError.value) {
                        // 加载失败
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = "加载失败",
                                    color = Color.Gray,
                                    fontSize = 14.sp
                                )
                                Spacer(modifier = Modifier.height(10.dp))
                                // Retry clears both states first, which brings back the spinner,
                                // then repeats the same source choice as the open-time load.
                                Surface(
                                    onClick = {
                                        hasError.value = false
                                        episodeList.value = null
                                        if (drama.djxDrama != null) {
                                            // Unlike the open-time load, this success path leaves
                                            // hasError alone. It is already false because the
                                            // click cleared it.
                                            DJXSdk.service()?.getEpisodesStatus(drama.id, 5, object : IDJXService.IDJXCallback<List<DJXEpisodeStatus>> {
                                                override fun onSuccess(data: List<DJXEpisodeStatus>?, others: DJXOthers?) {
                                                    episodeList.value = data.mapEpisodeStatuses()
                                                    Log.a(data)
                                                }
                                                
                                                override fun onError(err: DJXError) {
                                                    Log.a(err)
                                                    err.msg.showToast()
                                                    hasError.value = true
                                                }
                                            })
                                        } else if (drama.jxDrama != null) {
                                            // A failure here sets hasError again and shows the
                                            // message, so the retry button comes back.
                                            AppSession.jxService.getDramaLockStatuses(drama.id).observeIO().doOnCallback {
                                                if (it.isSuccess && it.busParam != null) {
                                                    episodeList.value = it.busParam!!.mapLockStatusList()
                                                } else {
                                                    hasError.value = true
                                                    it.msg.showToast()
                                                }
                                            }
                                        }
                                    },
                                    modifier = Modifier
                                        .width(64.dp)
                                        .height(36.dp),
                                    shape = RoundedCornerShape(20.dp),
                                    color = Color(0xFFFB7C00),
                                ) {
                                    // WatchVideoUnlockContent is the retry button's content.
                                    WatchVideoUnlockContent()
                                }
                            }
                        }
                    } else {
                        // Both remembers live inside this branch. Moving to the spinner or failure
                        // view, for example during a retry, discards them, and selection returns
                        // to episode.
                        val gridState = rememberLazyGridState()
                        // Despite its name, this holds an episode number compared with
                        // Episode.number, not a list index.
                        val selectedIndex = remember { mutableIntStateOf(episode) }
                        
                        // Runs whenever a new list instance arrives. It scrolls only when episode
                        // (1-based) is in that list.
                        LaunchedEffect(episodeList.value) {
                            // 自动滚动到选中项
                            val dramaList = episodeList.value
                            // Converts the 1-based episode to an index. For example, episode 12 in
                            // an 80-item list scrolls to index 11, which is row 2 (0-based) of
                            // five columns. Out-of-range values skip the scroll.
                            if (dramaList != null && episode >= 1 && episode <= dramaList.size) {
                                scrollToItemAligned(
                                    coroutineScope,
                                    gridState,
                                    episode - 1,
                                    5,  // 每行5个
                                    2
                                )
                            }
                        }
                        
                        // The 5 columns here must match the per-row count passed to
                        // scrollToItemAligned, or the target row is computed wrongly.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(5),
                            modifier = Modifier.fillMaxSize(),
                            state = gridState,
                            contentPadding = PaddingValues(top = 10.dp, bottom = 10.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // 使用 items 加载剧集列表
                            items(episodeList.value!!.size) { index ->
                                val episodeItem = episodeList.value!![index]
                                // Matches on number, so the item with number 3 at index 2 is
                                // selected when selectedIndex holds 3.
                                val selected = selectedIndex.intValue == episodeItem.number
                                // Selection takes priority over lock state, so a selected locked
                                // cell uses the selected colour.
                                val bgColor = when {
                                    selected -> Color(0xFFFB7C00)
                                    episodeItem.isLocked -> colorResource(R.color.blackB3_80)
                                    else -> colorResource(R.color.cF0F0F0_555555)
                                }
                                
                                Box(
                                    modifier = Modifier
                                        .size(64.dp)
                                        .background(
                                            color = bgColor,
                                            shape = RoundedCornerShape(8.dp)
                                        )
                                        .clickable {
                                            // 选择新的
                                            selectedIndex.intValue = episodeItem.number
                                            // Runs for locked cells too. The sheet stays open, and
                                            // deciding what to do with a locked pick is left to
                                            // onSelect.
                                            onSelect(episodeItem.number)
                                        },
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = episodeItem.number.toString(),
                                        color = when {
                                            selected -> Color.White
                                            // In dark theme, locked numbers get a fixed colour. In
                                            // light theme, locked and unlocked numbers share the
                                            // default colour.
                                            isDark && episodeItem.isLocked -> Color(0xFF4D4D4D)
                                            else -> colorResource(R.color.black_white)
                                        },
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                    
                                    // The lock icon sits in the bottom-end corner, over the
                                    // number, and is also drawn when the cell is selected.
                                    if (episodeItem.isLocked) {
                                        Image(
                                            painter = painterResource(R.mipmap.ic_locked),
                                            contentDescription = null,
                                            modifier = Modifier
                                                .align(Alignment.BottomEnd)
                                                .padding(8.dp)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
