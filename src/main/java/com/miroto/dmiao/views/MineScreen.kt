/*
 * Builds the profile tab as one scrolling list: four fixed rows (a spacer under the floating
 * toolbar, the user header, the watch-history card and a recommendation title) followed by
 * recommended drama rows, with banner rows spliced in at positions read from remote config.
 * Recommended dramas come from the recommend view model's UI state, the logged-in user from a
 * LiveData on the global view model, and history from a separate view model instance. The
 * recommend list is loaded on first composition and on pull-to-refresh, while history and the
 * profile model reload on pull-to-refresh and on every ON_RESUME. A Toolbar is layered over the
 * list, and its opacity follows the list's scroll position.
 */
package com.miroto.dmiao.views

import app.launch.SdkManager
import app.launch.RemoteConfig
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import coil.compose.AsyncImage
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.miroto.base2.extentions.resolveNightResource
import com.miroto.dmiao.R
import com.miroto.dmiao.activity.DramaDetailActivity
import com.miroto.dmiao.activity.MyVideosActivity
import com.miroto.dmiao.activity.SecondMainActivity
import com.miroto.dmiao.viewmodel.DJXViewModel
import com.miroto.dmiao.viewmodel.MineViewModel
import com.miroto.jx.activity.MyJxDramaDetailActivity
import app.ui.withdraw.DJXItemView
import app.ui.withdraw.HistoryItemListView
import app.state.LocalGlobalVM
import app.ads.model.MainType
import app.ui.widgets.RefreshableList

/**
 * The two DJXViewModel parameters use different keys, "history_vm" and "recommend_vm", so they
 * resolve to two separate instances in the same ViewModelStore; without the keys both defaults
 * would return one shared instance, and history and recommend data would overwrite each other.
 */
@Composable
fun MineScreen(
    model: MineViewModel = viewModel(),
    historyViewModel: DJXViewModel=viewModel(key = "history_vm"),
    recommendViewModel: DJXViewModel=viewModel(key = "recommend_vm")
) {



    Scaffold(containerColor = colorResource(R.color.cF6F6F6_111111)) { innerPadding ->
        val context = LocalContext.current

        // Recomposes whenever the recommend view model publishes a new UI state; items, refresh,
        // load-more and error flags for the list all come from this one snapshot.
        val state by recommendViewModel.uiState.collectAsState()
        val globalVM = LocalGlobalVM.current
        // A null value from the user-info LiveData is treated as logged out, which hides the
        // nickname and the view-all button and shows the default avatar.
        val userInfo by globalVM.getUserInfoLiveData().observeAsState()
        val isLogin = userInfo != null
        val nickname = userInfo?.nickName ?: ""
        val userHead = userInfo?.userHead ?: ""


        // Shared by the list and the derived toolbar alpha below, so the toolbar reacts to the
        // same scroll position the list reports.
        val listState = rememberLazyListState()
        // 首个可见条目的滚动偏移量，Toolbar 内再换算为透明度；首行移出后保持不透明
        val toolbarAlpha by remember {
            derivedStateOf {
                // Worked values: index 0 with offset 40px gives 40f, which Toolbar maps to a 0.4
                // target; offset 150px gives 150f, clamped to 1 there; any index of 1 or more
                // gives 100f, which is fully opaque. derivedStateOf only triggers recomposition
                // when this result changes.
                if (listState.firstVisibleItemIndex > 0) 100f else listState.firstVisibleItemScrollOffset.toFloat()
            }
        }


        // Rebuilt on every recomposition; the fixed rows always occupy the first four positions,
        // so drama rows start at position 5.
        val allItems = buildList {
            add(MineItem.Spacer)
            add(MineItem.Header)
            add(MineItem.History)
            add(MineItem.RecommendTitle)

            // 后续短剧列表
            addAll(state.items.map { MineItem.Drama(it) })
        }

        // Keys are 1-based positions among the rows built above, and the value selects the banner
        // variant.
        val insertAdMap = RemoteConfig.insertMineBannerAd
        // 复制数据到新的 List 中
        val finalItems = buildList {
            // 初始化一个计数器，用来判断当前是第几个条目
            var itemPosition = 0
            // 遍历原始数据列表
            for (item in allItems) {

                // Counted before adding and only for original rows, so inserted banners never
                // shift later positions. Example: a config of {2: 1, 5: 0} puts BannerB right
                // after Header and BannerA right after the first drama row.
                itemPosition++

                add(item)
                //第一个对应1
                if (insertAdMap.containsKey(itemPosition)) {
                    val bannerType = insertAdMap[itemPosition]
                    // Only a value of exactly 1 selects BannerB; any other value, including null,
                    // falls through to BannerA.
                    if (bannerType == 1) {
                        add(MineItem.BannerB)
                    } else {
                        add(MineItem.BannerA)
                    }
                }
            }
        }
        var showLoginAlert by remember { mutableStateOf(false) }
        var hasRefresh by remember { mutableStateOf(false) }
        // Keyed on Unit, so this runs once each time MineScreen enters composition; the flag is
        // remembered only for that composition, so leaving and re-entering triggers another first
        // load.
        LaunchedEffect(Unit) {
            if (!hasRefresh) {
                recommendViewModel.loadRecommend(true) // 首次刷新
                hasRefresh = true
            }
        }
        LaunchedEffect(state.isRefreshing) {
            if (!state.isRefreshing && hasRefresh) {
                showLoginAlert = true
            }
        }



        // The observer below is keyed on this owner, so a different owner removes the old observer
        // and registers a new one.
        val lifecycleOwner = LocalLifecycleOwner.current

        // A lifecycle that is already resumed when the observer is added delivers ON_RESUME right
        // away, so history and the profile model also load on first display, not only on return
        // from another screen.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    historyViewModel.loadHistory(true)
                    // The recommend list is not reloaded on resume; it is refreshed only by the
                    // first-load effect, pull-to-refresh and retry.
                    model.refresh()
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        // Refresh reloads all three data sources, while load-more and retry touch only the
        // recommend list; canLoadMore is read straight from the view model instead of from the
        // collected state.
        RefreshableList(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            isRefreshing = state.isRefreshing,
            isLoadingMore = state.isLoadingMore,
            hasRequested = state.hasRequested,
            canLoadMore = recommendViewModel.hasMore,
            isError = state.isError,
            onRefresh = {
                historyViewModel.loadHistory(true)
                recommendViewModel.loadRecommend(true)
                model.refresh()
                hasRefresh = true
            },
            onLoadMore = { recommendViewModel.loadRecommend(false) },
            onRetry = { recommendViewModel.loadRecommend(true) },
            listState = listState,
            items = finalItems,
        ) { item, loading ->
            when (item) {
                MineItem.Spacer -> {
                    // Height equals the Toolbar's 56dp bar plus the status-bar inset, so the
                    // header starts below the overlaid toolbar rather than under it.
                    Spacer(modifier = Modifier.height(56.dp + WindowInsets.statusBars.asPaddingValues().calculateTopPadding()))
                }


                MineItem.Header -> {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, end = 16.dp, bottom = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Pass-through of login state lets ProfileImage ignore a stale avatar URL
                        // once the user info becomes null.
                        ProfileImage(imageUrl = userHead, isLoggedIn = isLogin)
                        Spacer(Modifier.width(16.dp))

                        if (isLogin) {
                            Text(
                                text = nickname,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold,
                                color = colorResource(R.color.c2C2C2E_white)
                            )
                        } else {
                            // Shown only when logged out; tapping opens the login screen through
                            // SecondMainActivity with MainType.LOGIN.
                            Surface(
                                onClick = {
                                    SecondMainActivity.start(
                                        context,
                                        MainType.LOGIN
                                    )
                                },
                                shape = RoundedCornerShape(15.dp),
                                color = Color(0xFFFF3B30),
                                shadowElevation = 0.dp,
                                modifier = Modifier
                                    .height(30.dp)
                                    .defaultMinSize(minHeight = 0.dp)
                                    .padding(0.dp)
                            ) {
                                Text(
                                    text = "登录",
                                    modifier = Modifier.padding(horizontal = 16.dp)
                                )
                            }
                        }

                        // Trailing filler that takes the remaining row width after the avatar and
                        // name.
                        Spacer(Modifier.weight(1f))

                    }
                }

                MineItem.History -> {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 10.dp)
                            .background(
                                color = colorResource(R.color.white_222222),
                                shape = RoundedCornerShape(11.dp)
                            )
                    ) {
                        // 头部
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "观看历史",
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                color = colorResource(R.color.black_white)
                            )

                            Spacer(Modifier.weight(1f))

                            // The view-all button opens MyVideosActivity and is hidden entirely
                            // when logged out.
                            if (isLogin) {
                                Surface(
                                    onClick = {
                                        MyVideosActivity.start(
                                            context,
                                            1
                                        )
                                    },
                                    shape = RoundedCornerShape(20.dp),
                                    color = Color(0xFFFF3B30),
                                    shadowElevation = 0.dp,
                                    modifier = Modifier
                                        .height(30.dp)
                                        .defaultMinSize(minHeight = 0.dp)
                                        .padding(0.dp)
                                ) {
                                    Text(
                                        text = "查看全部",
                                        modifier = Modifier.padding(horizontal = 12.dp)
                                    )
                                }
                            }
                        }


                        // 内部内容
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, bottom = 16.dp)
                        ) {
                            // Gets both the login flag and the dedicated history view model, the
                            // same instance refreshed by ON_RESUME and pull-to-refresh.
                            HistoryItemListView(isLogin, historyViewModel)
                        }


                    }
                }

                MineItem.RecommendTitle -> {
                    // Section label placed between the history card and the first drama row.
                    Text(
                        text = "短剧推荐",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 0.dp,
                                top = 6.dp,
                                end = 0.dp,
                                bottom = 8.dp
                            ),
                        color = colorResource(R.color.black_555555),
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }

                is MineItem.Drama -> {

                    // Clicks prefer the djxDrama source when present and fall back to jxDrama; if
                    // both are null the tap does nothing.
                    DJXItemView(imgUrl = item.drama.coverImage, info = item.drama) {
                        if (item.drama.djxDrama != null) {
                            DramaDetailActivity.start(
                                context,
                                item.drama.djxDrama,
                                0,
                                DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DRAMA_HOME
                            )
                        } else if (item.drama.jxDrama != null) {
                            //唤起剧详页
                            MyJxDramaDetailActivity.launch(context, item.drama.jxDrama)
                        }
                    }

                }

                MineItem.BannerA -> {
                    // getMineBannerScreen returns a function that is invoked right here to emit
                    // the banner content; false selects the variant used for BannerA rows.
                    SdkManager.getMineBannerScreen(false)()
                }

                MineItem.BannerB -> {
                    // true is passed for BannerB, the variant chosen when the config value is 1.
                    SdkManager.getMineBannerScreen(true)()
                }

            }
        }

        // 自定义悬浮标题栏
        Toolbar(
            alpha = toolbarAlpha,
            onMessageClick = {
                SecondMainActivity.start(
                    context,
                    MainType.MESSAGE
                )
                if (model.hasNewMessage == true) {
                    // The flag is cleared before calling markMessagesRead, so the red dot
                    // disappears on the next recomposition without waiting for that call; null or
                    // false skips both steps.
                    model.hasNewMessage = false
                    model.markMessagesRead()
                }
            },
            onSettingClick = {
                SecondMainActivity.start(
                    context,
                    MainType.SETTINGS
                )
            },
            showDot = model.hasNewMessage == true
        )

    }
}

/**
 * Both branches render the same 70dp circular, center-cropped avatar, so layout does not shift
 * when the remote image replaces the default.
 */
@Composable
fun ProfileImage(imageUrl: String, isLoggedIn: Boolean) {
    // A prefix check on "http" covers https as well; empty or local paths, or any logged-out
    // state, fall back to the bundled default avatar.
    if (isLoggedIn && imageUrl.startsWith("http")) {
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier
                .size(70.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    } else {
        Image(
            painter = painterResource(R.mipmap.ic_default_avatar),
            contentDescription = null,
            modifier = Modifier
                .size(70.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Draws a fixed-height bar under the status bar with a centered title and message and settings
 * buttons; alpha is expected in the 0 to 100 range that MineScreen derives from scrolling.
 */
@Composable
fun Toolbar(
    alpha: Float,
    onMessageClick: () -> Unit,
    onSettingClick: () -> Unit,
    showDot: Boolean
) {
    val statusBarHeight = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    // When the insets report zero height, a 24dp top padding is used instead.
    val paddingTop = if (statusBarHeight.value > 0) {
        statusBarHeight
    } else {
        24.dp // 默认状态栏高度
    }
    //目标透明度：alpha / 100f → 0~1
    //使用 Compose 提供的动画 API，动画名叫 "toolbarAlpha"。
    //它会自动从当前透明度平滑过渡到目标透明度
    //动画不会瞬间完成，而是逐帧过渡（Compose 自动计算插值）
    val animatedAlpha by animateFloatAsState(
        targetValue = (alpha / 100f).coerceIn(0f, 1f),
        label = "toolbarAlpha"
    )

    // The background and title are drawn fully opaque as soon as the animated value is above zero
    // and fully transparent only at exactly zero.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.cF6F6F6_111111).copy(alpha = if (animatedAlpha > 0f) 1f else animatedAlpha))
            .padding(top = paddingTop), // 状态栏高度
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This 56dp height matches the list's leading Spacer height in MineScreen.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // 居中标题
            Text(
                text = "我的",
                modifier = Modifier
                    .align(Alignment.Center)
                    .alpha(if (animatedAlpha > 0f) 1f else animatedAlpha),
                color = colorResource(R.color.black_555555),
                fontSize = 16.sp
            )

            // 右上角按钮
            Row(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = onMessageClick) {
                    // TopStart alignment stacks the dot over the icon's corner; the dot itself is
                    // aligned TopEnd inside this box.
                    Box(contentAlignment = Alignment.TopStart) {
                        Image(
                            painter = painterResource(resolveNightResource(R.mipmap.ic_msg)),
                            contentDescription = "消息"
                        )
                        // Driven by hasNewMessage in MineScreen, which is cleared on the message
                        // click handler.
                        if (showDot) {
                            Box(
                                Modifier
                                    .size(8.dp)
                                    .background(
                                        Color.Red,
                                        CircleShape
                                    )
                                    .align(Alignment.TopEnd)
                            )
                        }
                    }

                }
                // resolveNightResource picks the icon resource for the current light or dark
                // theme, the same way as the message icon above.
                IconButton(onClick = onSettingClick) {
                    //dark light
                    Image(
                        painter = painterResource(resolveNightResource(R.mipmap.ic_setting)),
                        contentDescription = "设置"
                    )
                }
            }
        }
    }
}
