/*
 * Builds a screen with four swipeable tabs and a search button above a video feed. The first tab
 * is a full-screen tap layer over playback that the fragment drives. The other tabs show square
 * content pages. One pager state links the tab row, the pager and a page-change effect. That
 * effect tells the fragment which page is showing and, after the first run, pauses or resumes
 * playback and switches the screen background between transparent and white. A shared playing flag
 * picks the tap action and whether the pause icon shows.
 */
package draw

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ads.model.MainType
import app.ui.widgets.CustomTabRow2
import com.miroto.dmiao.R
import com.miroto.dmiao.activity.SecondMainActivity
import com.miroto.dmiao.fragment.MyDramaDrawFragment
import kotlinx.coroutines.launch
import square.SquareContentPage

/**
 * DrawFace 主界面组合
 */

@Composable
fun DrawFaceScreen(
    page: Int = 0,
    myDramaFragment: MyDramaDrawFragment,
    isPlaying: State<Boolean>,
) {
    val context = LocalContext.current
    // The tab list sets the pager's page count, the tab labels and the tab name passed to each
    // square page, so its size and order must stay in step with the page branches below.
    val tabs = listOf("推荐", "广场", "男频", "女频")
    val drawPager = rememberPagerState(initialPage = page) { tabs.size }
    val scope = rememberCoroutineScope()
    // Transparent while the first tab shows, so the feed behind this layout stays visible; white
    // on every other tab.
    val backgroundColor = remember { mutableStateOf(Color.Transparent) }
    // Starts false, so the first run of the effect only sets it. When the screen opens on a tab
    // other than the first, the background stays transparent and playback is neither paused nor
    // resumed until the page changes.
    val isFirst = remember { mutableStateOf(false) }
    // Keyed on currentPage, so the effect restarts each time the pager settles its current page,
    // including after a tab click.
    LaunchedEffect(drawPager.currentPage) {
        myDramaFragment.onPageChanged(drawPager.currentPage)
        // 首次进入只记录状态，之后切换页面时才切换播放和背景
        if (isFirst.value) {
            if (drawPager.currentPage == 0) {
                myDramaFragment.resume()
                backgroundColor.value = Color.Transparent
            } else {
                myDramaFragment.pause()
                backgroundColor.value = Color.White
            }
        } else {
            isFirst.value = true
        }
    }
    //界面内容构建
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor.value)
    ) {
        // Top gradient, 208dp tall: on the first tab it fades from 50% black to clear, and on
        // other tabs from a warm tint to clear.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(208.dp)
                .align(Alignment.TopStart)
                .background(
                    brush = Brush.verticalGradient(
                        colors = if (drawPager.currentPage == 0) listOf(
                            Color(0x80000000),
                            Color(0x00000000)
                        ) else listOf(
                            Color(0xFFFFEBC3),
                            Color(0x00EEEEEE)
                        )
                    )
                )
        )
        // The bottom scrim fades from clear to about 60% black and is only drawn over the video
        // tab.
        if (drawPager.currentPage == 0) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(291.dp)
                    .align(Alignment.BottomStart)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(Color(0x00000000), Color(0x99000000))
                        )
                    )
            )
        }
        // The container color is transparent so the background color and gradients drawn earlier
        // in the Box show through the Scaffold.
        Scaffold(
            topBar = {
                Row(
                    modifier = Modifier.padding(top = 50.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // A tab click only starts an animated scroll. The page-change effect above
                    // then runs once the pager's current page updates.
                    CustomTabRow2(
                        tabs = tabs,
                        selectedTabIndex = drawPager.currentPage,
                        onTabSelected = { index ->
                            scope.launch { drawPager.animateScrollToPage(index) }
                        }
                    )
                    // The weighted spacer takes the leftover width, pushing the search button to
                    // the end of the row.
                    Spacer(modifier = Modifier.weight(1f))
                    // Opens the search screen through SecondMainActivity using the context read at
                    // the start of the composable.
                    IconButton(
                        onClick = {
                            SecondMainActivity.start(
                                context,
                                MainType.SEARCH
                            )
                        },
                        modifier = Modifier.padding(end = 16.dp)
                    ) {
                        Image(
                            painterResource(R.mipmap.ic_search),
                            contentDescription = null
                        )
                    }
                }
            },
            containerColor = Color.Transparent
        ) { paddingValues ->
            CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
                // Overscroll effects are turned off for the pager. Since beyondViewportPageCount
                // equals the tab count, all four pages stay composed when off screen. Pages one to
                // three each get a square page whose active flag is true whenever any non-first
                // tab is current, not only its own.
                HorizontalPager(
                    state = drawPager,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    beyondViewportPageCount = tabs.size
                ) { page ->
                    when (page) {
                        // The video tab holds no player itself; it is a full-size transparent box
                        // that catches gestures over the feed drawn behind.
                        0 -> {
                            Box(
                                contentAlignment = Alignment.Center,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .pointerInput(Unit) {
                                        // Double tap, long press and press only log. onPress waits
                                        // for release, and only a single tap changes playback.
                                        detectTapGestures(
                                            onDoubleTap = {
                                                Log.d("滑滑页", "onDoubleTap at $it")
                                            },
                                            onLongPress = {
                                                Log.d("滑滑页", "onLongPress at $it")
                                            },
                                            onPress = {
                                                Log.d("滑滑页", "onPress start")
                                                this.tryAwaitRelease()
                                                Log.d("滑滑页", "onPress end")
                                            },
                                            onTap = {
                                                if (isPlaying.value) {
                                                    myDramaFragment.pause()
                                                } else {
                                                    myDramaFragment.resume()
                                                }
                                            }
                                        )
                                    }
                            ) {
                                // Reading isPlaying here recomposes the box when playback changes,
                                // so the pause icon appears exactly while the state is false.
                                if (!isPlaying.value) {
                                    Image(
                                        painterResource(R.mipmap.ic_video_pause),
                                        contentDescription = null
                                    )
                                }
                            }
                        }

                        else -> SquareContentPage(
                            tabName = (tabs[page]),
                            active = drawPager.currentPage > 0
                        )
                    }
                }
            }
        }
    }
}
