/*
 * Shows the user's videos in a two-page pager that opens on the page passed to start. The screen
 * keeps one DJXViewModel under a fixed key to watch and clear the history. Each pager page is a
 * MyVideosPagerPage, and both pages share one map of refresh flags.
 */
package com.miroto.dmiao.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.widgets.CustomTabRow
import app.withdraw.MyVideosPagerPage
import com.miroto.dmiao.R
import com.miroto.dmiao.viewmodel.DJXViewModel
import kotlinx.coroutines.launch

/**
 * My videos: the followed dramas ("在追", page 0) and the watch history ("历史", page 1, which can
 * be cleared). Page p shows MyVideosPagerPage tab 1 - p: tab 0 is the history list, tab 1 the
 * favourites.
 */
class MyVideosActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to page 0.
        val page = intent.getIntExtra(EXTRA_PAGE, 0)
        setContent { MyVideosScreen(page) }
    }

    companion object {
        private const val EXTRA_PAGE = "page"

        fun start(context: Context, page: Int) {
            context.startActivity(Intent(context, MyVideosActivity::class.java).putExtra(EXTRA_PAGE, page))
        }
    }
}

@Composable
private fun MyVideosScreen(initialPage: Int) {
    val tabs = listOf("在追", "历史")
    // pageCount follows the tab list, while tabIndex = 1 - page below fits two pages only; with a
    // third title that page would get tabIndex -1.
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { tabs.size })
    val scope = rememberCoroutineScope()
    // One map, kept across recompositions and passed to both pages; what its keys mean is up to
    // MyVideosPagerPage.
    val refreshFlags = remember { mutableStateMapOf<Int, Boolean>() }
    // The fixed key picks one DJXViewModel from the activity's store, and any viewModel call with
    // this key gets that same instance; its history items decide whether the clear button shows.
    val history: DJXViewModel = viewModel(key = "myvideos_vm_0")
    val historyState by history.uiState.collectAsState()
    Column(
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.white_111111))
            .statusBarsPadding()
    ) {
        Box {
            CustomTabRow(tabs, pagerState.currentPage) { scope.launch { pagerState.animateScrollToPage(it) } }
            // The button shows only on page 1 and only while history has items; clearHistory
            // reloads the list, so an emptied history hides it again.
            if (pagerState.currentPage == 1 && historyState.items.isNotEmpty()) {
                Text(
                    "清空",
                    fontSize = 14.sp,
                    color = colorResource(R.color.black_white),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 10.dp, end = 16.dp)
                        .clickable { history.clearHistory() }
                )
            }
        }
        // Both pages stay composed off screen, so each learns from active whether it is the one in
        // view.
        HorizontalPager(state = pagerState, beyondViewportPageCount = tabs.size) { page ->
            MyVideosPagerPage(
                tabIndex = 1 - page,
                active = pagerState.currentPage == page,
                refreshFlags = refreshFlags
            )
        }
    }
}
