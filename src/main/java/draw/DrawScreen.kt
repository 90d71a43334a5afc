/*
 * Builds a four-page swipeable screen. The first page hosts a view-based wrapper fragment, and the
 * other three are composables; a tab row and a search button sit on top. The wrapper is created
 * once and placed into a FrameLayout inside the pager. A polling effect then finds its tagged
 * child, so page changes and host-tab visibility can call setPageSelected, onShow, onHide and
 * setHostAttached on it. Tab taps scroll the pager, and the current page then sets the full-screen
 * flag, the background colour, the overlay gradients and their z-order.
 */
package draw

import android.view.View
import android.widget.FrameLayout

import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.fragment.app.FragmentActivity

import app.ads.model.MainType
import app.tab.LaunchedTabVisibilityEffect
import app.ui.widgets.CustomTabRow2
import app.withdraw.MyVideosPagerPage
import com.miroto.dmiao.R
import com.miroto.dmiao.activity.SecondMainActivity
import com.miroto.dmiao.fragment.FragmentContainerWrapperFragment
import com.miroto.dmiao.fragment.ShortTabDramaDrawFragment
import square.SquareContentPage

import kotlinx.coroutines.delay

import kotlinx.coroutines.launch

@Composable
fun DrawScreen(tabKey: String, isFullScreenState: MutableState<Boolean>, initialPage: Int = 0) {
    // The wrapper is remembered, so recomposition keeps one instance; that same object is later
    // passed to replace() in the first page and watched by the polling effect.
    val fragment = remember {
        FragmentContainerWrapperFragment.create("draw_recommend")
    }
    // This stays null until the polling effect finds the child, and every call made through it
    // before then is skipped by the safe-call.
    var recommendFragment by remember { mutableStateOf<ShortTabDramaDrawFragment?>(null) }
    LaunchedEffect(fragment) {
        // This polls at most 30 times with 100 ms waits, about three seconds, because the child
        // exists only after the posted transaction below has run. If the child is never found,
        // recommendFragment stays null and this screen sends it nothing.
        repeat(30) {
            if (fragment.isAdded && fragment.activity != null) {
                val child = fragment.childFragmentManager.findFragmentByTag("draw_recommend") as? ShortTabDramaDrawFragment
                if (child != null && child.isAdded) {
                    recommendFragment = child
                    // Returning here stops the polling at the first success.
                    return@LaunchedEffect
                }
            }
            delay(100)
        }
    }
    val ctx = LocalContext.current
    val dark = isSystemInDarkTheme()
    // The labels double as keys for the pager's when below, and their order fixes the indices: 0
    // is the recommend page, 1 is the square page, and 2 and 3 are the video list pages.
    val tabs = listOf("推荐", "广场", "在追", "历史")
    val pagerState = rememberPagerState(
        pageCount = { tabs.size },
        initialPage = initialPage
    )
    val coroutineScope = rememberCoroutineScope()
    var topBarBg by remember { mutableStateOf(Color.Transparent) }
    // On the recommend page, the first run of the effect below only sets this flag, so onShow is
    // left to the tab's visibility effect; another initial page gets its background at once.
    var isFirst by remember { mutableStateOf(false) }
    // This runs on the first composition and on every change of the current page. It is keyed only
    // on the page, so it does not run again when recommendFragment is found later.
    LaunchedEffect(pagerState.currentPage) {
        recommendFragment?.setPageSelected(pagerState.currentPage == 0)
        // 当前页是否为推荐页（index == 0）
        val isOnRecommendPage = pagerState.currentPage == 0
        // Full-screen is true only on the recommend page; the caller owns this state.
        isFullScreenState.value = isOnRecommendPage
        // For example, starting on page 0, the first run only sets isFirst. A tap to page 2 calls
        // onHide and makes the background opaque, and going back to page 0 calls onShow and makes
        // it transparent again.
        if (isFirst || pagerState.currentPage != 0) {
            if (pagerState.currentPage == 0) {
                // 推荐页
                recommendFragment?.onShow()
                topBarBg = Color.Transparent
            } else {
                // 广场页、历史页等
                recommendFragment?.onHide()
                // The value of dark is the one in effect when this run started, so a theme change
                // with no page change leaves topBarBg as it was.
                topBarBg = if (dark) Color(0xFF111111) else Color(0xFFF6F6F6)
            }
        }
        isFirst = true
    }
    // These calls follow the host tab's visibility and are made whatever page the pager shows; the
    // page itself reaches the fragment only through setPageSelected above.
    LaunchedTabVisibilityEffect(
        tabKey = tabKey,
        onVisible = {
            recommendFragment?.setHostAttached(true)
            recommendFragment?.onShow()
        },
        onInvisible = {
            recommendFragment?.setHostAttached(false)
            recommendFragment?.onHide()
        }
    )

    // The outer background is topBarBg, so it shows behind pages that draw no background of their
    // own.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(topBarBg)
    ) {
        // On page 0 the 208 dp top overlay is raised above the pager, which sits at z 2, so its
        // gradient darkens the content. On other pages z 1 places it under the pager.
        val topBarModifier = Modifier
            .fillMaxWidth()
            .height(208.dp)
            .align(Alignment.TopStart)
            .zIndex(if (pagerState.currentPage == 0) 3f else 1f)
        // The first matching branch wins: page 0 always gets the dark gradient whatever the theme,
        // and only the other pages look at dark.
        Box(
            modifier = when {
                pagerState.currentPage == 0 -> {
                    // 推荐页：渐变（半透明黑→透明）
                    topBarModifier.background(
                        brush = Brush.verticalGradient(
                            colors = listOf(Color(0x80000000), Color(0x00000000))
                        )
                    )
                }
                dark -> {
                    // 深色模式：纯色背景
                    topBarModifier.background(Color(0xFF111111))
                }
                else -> {
                    // 浅色模式：渐变色（浅橙→透明）
                    topBarModifier.background(
                        brush = Brush.verticalGradient(
                            colors = listOf(Color(0xFFFFEBC3), Color(0x00EEEEEE))
                        )
                    )
                }
            }
        )
        // 底部渐变：透明 → 半透明黑
        if (pagerState.currentPage == 0) {
            // This bottom overlay exists only on page 0 and sits above the pager at z 3.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(291.dp)
                    .align(Alignment.BottomStart)
                    .zIndex(3f)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(Color(0x00000000), Color(0x99000000))
                        )
                    )
            )
        }

        // At z 4 the tabs and the search button stay above both overlays and the pager.
        Row(modifier = Modifier
            .padding(top = 45.dp)
            .zIndex(4f),//最顶层
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start) {

            // 吸顶 Tab
            Box(modifier = Modifier.padding(top = 5.dp)) {
                CustomTabRow2(
                    tabs = tabs,
                    selectedTabIndex = pagerState.currentPage,
                    onTabSelected = {
                        coroutineScope.launch {
                            // As the animation passes through pages, currentPage changes and the
                            // page-keyed effect above runs again.
                            pagerState.animateScrollToPage(it)
                        }
                    },
                )
            }
            // The weighted spacer pushes the search button to the end of the row.
            Spacer(Modifier.weight(1f))

            if (pagerState.currentPage == 0) {
                // The search button is composed only on the recommend page and starts
                // SecondMainActivity with MainType.SEARCH.
                IconButton(onClick = {
                    SecondMainActivity.start(
                        ctx,
                        MainType.SEARCH
                    )
                }
                    ,modifier= Modifier
                        .padding(end = 12.dp)
                        .align(Alignment.Top)
                ) { Image(painterResource(R.mipmap.ic_draw_search), contentDescription = null) }
            }
        }

        // 子页面
        // 每页的加载标记，初始均为 true
        val pageLoaded = remember { mutableStateMapOf<Int, Boolean>().apply {
            // Every index starts as true, and the same map instance is passed to both video pages.
            tabs.indices.forEach { index -> put(index, true) }
        } }
        // Providing null turns off the overscroll effect for the pager.
        CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
            // Since beyondViewportPageCount equals the page count, all four pages stay composed.
            // This keeps the AndroidView and its fragment from being disposed when the user swipes
            // away.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .zIndex(2f)  // 第二层
                    .fillMaxSize(),
                beyondViewportPageCount = tabs.size
            ) { page ->
                when (tabs[page]) {
                    "推荐" -> {
                        // 动态生成容器 View 的 id
                        val containerId = remember { View.generateViewId() }
                        
                        // containerId is remembered, so the FrameLayout keeps one id across
                        // recompositions, and findFragmentById below can see a fragment that was
                        // added before.
                        AndroidView(
                            factory = { ctx ->
                                FrameLayout(ctx).apply {
                                    // post defers the transaction until the view is attached,
                                    // because the fragment manager looks up its container by this
                                    // id in the activity's views.
                                    id = containerId
                                    // 通过 post 延后执行
                                    post {
                                        // 检查 Fragment 是否已经添加
                                        val manager = (ctx as? FragmentActivity)?.supportFragmentManager
                                        // The activity's own fragment manager is used. If the
                                        // context is not itself a FragmentActivity, manager is
                                        // null and the fragment is never added.
                                        val existingFragment = manager?.findFragmentById(id)
                                        
                                        // If the container already holds a fragment, the
                                        // transaction is skipped, so the wrapper is not replaced
                                        // twice.
                                        if (existingFragment == null) {
                                            // 只有在 Fragment 未添加时才添加
                                            manager?.beginTransaction()
                                                ?.replace(id, fragment)
                                                ?.commitNowAllowingStateLoss()
                                        }
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxSize()
                        )
                    }

                    "广场" -> SquareContentPage(
                        modifier = Modifier.padding(top = 100.dp),
                        tabName = tabs[page],
                        enabled = true,
                        active = pagerState.currentPage == 1
                    )

                    "在追" -> {
                        // The list with tabIndex 1 is active only while page 2 is current.
                        MyVideosPagerPage(
                            modifier = Modifier.padding(top = 126.dp),
                            tabIndex = 1,
                            active = pagerState.currentPage == 2,
                            refreshFlags = pageLoaded
                        )
                    }

                    else -> {
                        // Only the label at index 3 reaches this branch, so it shows the list with
                        // tabIndex 0, active while page 3 is current.
                        MyVideosPagerPage(
                            modifier = Modifier.padding(top = 126.dp),
                            tabIndex = 0,
                            active = pagerState.currentPage == 3,
                            refreshFlags = pageLoaded
                        )
                    }
                }
            }
        }
    }
}
