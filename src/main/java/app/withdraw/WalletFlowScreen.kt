/*
 * Shows a wallet history screen with a title bar, a two-tab row and a horizontal pager whose pages
 * list income and expense records. Tapping a tab animates the pager, and the pager's current page
 * sets the highlighted tab, so the two stay in step. Each page has its own FlowViewModel, keyed by
 * the page index. A page starts its first load once, when it is composed, and passes the view
 * model's state into a refreshable list. Expense rows can open one shared notice popup, which is
 * drawn after the scaffold.
 */
package app.withdraw

import android.app.Activity
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.widgets.WalletTitleBar
import app.ui.widgets.CustomTabRow4
import app.ui.widgets.RefreshableList
import app.ui.withdraw.WithdrawDetailsExpendItemView
import app.ui.withdraw.WithdrawDetailsIncomeItem
import com.miroto.dmiao.R
import com.miroto.dmiao.viewmodel.FlowViewModel
import com.miroto.newapi.cashback.gen.enums.FlowShowType
import com.miroto.newapi.cashback.gen.models.UserAccountFlowRsp
import kotlinx.coroutines.launch
import popup.noticePopup

@Composable
fun WalletFlowScreen(initialPage: Int = 0) {
    // The popup state lives at screen level, not inside a page, so a row on either page can open
    // the same popup.
    val showPopup = remember { mutableStateOf(false) }
    val popupText = remember { mutableStateOf("") }

    // The tab order sets the page mapping: index 0 becomes Income in the pager below, and every
    // other index becomes Expend.
    val tabs = listOf("收入", "支出")
    // The page count comes from tabs.size, so adding a tab adds a page, and that page would be
    // treated as Expend.
    val pagerState = rememberPagerState(initialPage = initialPage) { tabs.size }
    val coroutineScope = rememberCoroutineScope()
    // The context is used only to finish the hosting Activity; the as? cast makes back do nothing
    // when the context is not an Activity.
    val context = LocalContext.current

    Scaffold(
        topBar = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                WalletTitleBar.Show(
                    title = "钱包明细",
                    onBack = { (context as? Activity)?.finish() }
                )
                // Because selectedTabIndex reads currentPage, swiping also moves the highlight;
                // taps launch the animation in the remembered scope because animateScrollToPage
                // suspends.
                CustomTabRow4(
                    selectedTabIndex = pagerState.currentPage,
                    tabs = tabs,
                    onTabSelected = { index ->
                        coroutineScope.launch { pagerState.animateScrollToPage(index) }
                    }
                )
            }
        },
        containerColor = colorResource(R.color.cF6F6F6_111111)
    ) { innerPadding ->
        CompositionLocalProvider(LocalOverscrollConfiguration provides null) {

            // Setting beyondViewportPageCount to tabs.size keeps the off-screen page composed, so
            // both pages start their first load at once and keep their list state when swiped back
            // to.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                beyondViewportPageCount = tabs.size,
            ) { page ->
                val flowShowType = if (page == 0) FlowShowType.Income else FlowShowType.Expend

                // Each page gets a distinct key, so it has its own view model in the same owner;
                // with one shared key, income and expense would share list state.
                val pageVm: FlowViewModel = viewModel(key = "mywallet_flow_vm_$page")

                val listState by pageVm.flowState().collectAsState()
                // These flags are remembered per page, so they last as long as that page stays
                // composed.
                val needLoad = remember { mutableStateOf(false) }
                val hasData = remember { mutableStateOf(false) }

                // Keyed on Unit, this runs once each time the page enters composition; the
                // needLoad check stops a second initial request while the remembered flag
                // survives.
                LaunchedEffect(Unit) {
                    if (!needLoad.value) {
                        pageVm.setFlowVisible(
                            true,
                            flowShowType,
                        )
                        needLoad.value = true
                    }
                }
                // Restarts whenever isRefreshing changes; for example, when it goes from true to
                // false after the initial request, hasData becomes true.
                LaunchedEffect(listState.isRefreshing) {
                    if (!listState.isRefreshing && needLoad.value) {
                        hasData.value = true
                    }
                }

                // onLoadMore and onRetry pass true to setFlowVisible and onRefresh passes false;
                // only onLoadMore also sets needLoad.
                RefreshableList<UserAccountFlowRsp>(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                    items = listState.items,
                    isRefreshing = listState.isRefreshing,
                    isLoadingMore = listState.isLoadingMore,
                    isError = listState.isError,
                    canLoadMore = pageVm.hasMore(),
                    hasRequested = listState.hasRequested,
                    onLoadMore = {
                        pageVm.setFlowVisible(
                            true,
                            flowShowType,
                        )
                        needLoad.value = true
                    },
                    onRefresh = {
                        pageVm.setFlowVisible(
                            false,
                            flowShowType,
                        )
                    },
                    onRetry = {
                        pageVm.setFlowVisible(
                            true,
                            flowShowType,
                        )
                    },
                ) { item, isLast ->
                    if (flowShowType == FlowShowType.Income) {
                        WithdrawDetailsIncomeItem(item, isLast)
                    } else {
                        WithdrawDetailsExpendItemView(item, isLast) {
                            // The text is stored before the flag is raised, so the popup has its
                            // message on its first frame.
                            popupText.value = it
                            showPopup.value = true
                        }
                    }
                }
            }
        }
    }

    // Drawn outside the Scaffold, the popup appears over the whole screen; ok only clears the flag
    // and leaves popupText until the next row sets it.
    if (showPopup.value) {
        noticePopup(
            tips = popupText.value,
            false,
            ok = { showPopup.value = false }
        )
    }
}
