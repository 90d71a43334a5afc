/*
 * Drives the paging widgets (a horizontal row, a vertical column, a refreshable grid and a
 * refreshable list) and the episode unlock sheet under Robolectric, counting how often each asks
 * for the next page. Flags such as refreshing and has-more live in Compose mutableStateOf holders,
 * so a test can flip one, wait for recomposition and then scroll. The scroll helper waits for idle
 * after scrolling, so any load-more effect has already run when a test counts calls. The sheet
 * test first gets a failure from a local backend, then points the API host at a socket that never
 * answers, so the reopened sheet's request stays pending.
 */
package app.ui.widgets

import android.app.Application
import android.os.Looper
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import app.ads.model.fromJxDrama
import app.launch.AppSession
import backend.BackendServer
import backend.serveApp
import com.miroto.newapi.cashback.gen.models.JxDramaByRecomandReq
import net.config.ApiConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/** The paging widgets and the episode sheet, driven directly. */
@RunWith(RobolectricTestRunner::class)
class LoadMoreWidgetsTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * Scrolls to each index in turn and waits only once at the end. Passing 0 and then the last
     * index leaves the end and comes back, which gives the end check a second chance to fire.
     */
    private fun scrollTo(tag: String, vararg indexes: Int) {
        indexes.forEach { compose.onNodeWithTag(tag).performScrollToIndex(it) }
        compose.waitForIdle()
    }

    @Test
    fun horizontalRowAsksOnceAtItsEndAndNothingAfterTheLastPage() {
        // The row is first composed while refreshing, and refreshing is cleared afterwards. Across
        // both phases and the scroll to the end, exactly one call must be counted.
        var refreshing by mutableStateOf(true)
        var more by mutableStateOf(true)
        // A plain counter rather than Compose state: it is bumped by onLoadMore and never triggers
        // recomposition.
        var calls = 0
        compose.setContent {
            HorizontalLoadMoreRow(
                items = (1..30).map { "第${it}集" }, isLoadingMore = false, isRefreshing = refreshing,
                hasItems = true, canLoadMore = more, onLoadMore = { calls++ },
                modifier = Modifier.testTag("row"), itemContent = { Text(it, Modifier.width(80.dp)) },
            )
        }
        compose.waitForIdle()
        refreshing = false
        compose.waitForIdle()
        // Index 29 is the last of the 30 items, so this reaches the row's end.
        scrollTo("row", 29)
        assertEquals(1, calls) // one request, not one from each effect
        // With canLoadMore off, leaving the end and coming back must not add a second call.
        more = false
        compose.waitForIdle()
        scrollTo("row", 0, 29)
        assertEquals(1, calls) // no request once the last page is in
    }

    @Test
    fun horizontalRowShowsItsIndicatorWhileAPageLoads() {
        compose.setContent {
            HorizontalLoadMoreRow(
                items = listOf("第1集"), isLoadingMore = true, isRefreshing = false, hasItems = true,
                canLoadMore = true, onLoadMore = {}, itemContent = { Text(it) },
            )
        }
        // With isLoadingMore true the row must show an indeterminate progress node, found by its
        // semantics rather than by any text.
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
    }

    @Test
    fun verticalColumnAsksOnceAtItsEndAndNothingAfterTheLastPage() {
        // Same sequence as the row test. Here the flag is named hasMore and refresh is enabled.
        var refreshing by mutableStateOf(true)
        var more by mutableStateOf(true)
        var calls = 0
        compose.setContent {
            VerticalLoadMoreColumn(
                modifier = Modifier.testTag("column"), items = (1..40).map { "第${it}部" },
                isLoadingMore = false, isRefreshing = refreshing, isRefreshEnabled = true, hasMore = more,
                onLoadMore = { calls++ }, itemContent = { Text(it) },
            )
        }
        compose.waitForIdle()
        refreshing = false
        compose.waitForIdle()
        // Index 39 is the last of the 40 items.
        scrollTo("column", 39)
        assertEquals(1, calls) // one request, not one from each effect
        more = false
        compose.waitForIdle()
        scrollTo("column", 0, 39)
        assertEquals(1, calls) // no request once the last page is in
    }

    // the first page in without a refresh seen by the grid
    @Test
    fun gridLoadedWithoutARefreshAsksForTheNextPageAtItsEnd() {
        // No scroll is done here, so any call must come from the end check on the grid's first
        // layout of its six items. loaded is true and refreshing is false throughout.
        var calls = 0
        compose.setContent {
            RefreshableGrid(
                data = (1..6).toList(), refreshing = false, loadingMore = false, error = false,
                hasMore = true, loaded = true, onRefresh = {}, onLoadMore = { calls++ }, onRetry = {},
                autoResetRefresh = true,
            ) { Text("第${it}部") }
        }
        compose.waitForIdle()
        // Only that a request was made is checked, not how many.
        assertTrue(calls > 0)
    }

    // the first page loaded without a refresh seen by the list
    @Test
    fun listLoadedWithoutARefreshAsksForTheNextPageAtItsEnd() {
        // hasRequested true marks the first page as already fetched, and isRefreshing stays false,
        // so the list never sees a refresh start or end.
        var calls = 0
        compose.setContent {
            RefreshableList(
                items = (1..3).toList(), isRefreshing = false, isError = false, canLoadMore = true,
                hasRequested = true, onRefresh = {}, onLoadMore = { calls++ }, onRetry = {},
            ) { n, _ -> Text("消息$n") }
        }
        compose.waitForIdle()
        assertTrue(calls > 0)
    }

    @Test
    fun episodeSheetReopenedAfterAFailureShowsItsNewLoadNotTheOldFailure() {
        // A local backend answers the login, the recommendation request and the first lock-status
        // load.
        val backend = BackendServer().start()
        // Port 0 lets the system pick a free port. The socket is only used after the first failure
        // has been seen.
        val silent = ServerSocket(0) // takes connections but never answers
        try {
            backend.serveApp(ApplicationProvider.getApplicationContext<Application>())
            // The login must succeed before the recommendation service is called.
            assertTrue(AppSession.loginWithWechat("小明", "http://x/h.jpg", "wx-open-sheet").blockingFirst())
            // Takes the first recommended drama from the backend so the sheet gets a real item,
            // whose id is then replaced below.
            val known = AppSession.jxService.requestRecommendDrama(JxDramaByRecomandReq(1, 10)).blockingFirst().rows!!.first()
            // an id the backend does not know, so its lock statuses fail
            val drama = fromJxDrama(known.copy(videoId = -1L))
            // Cleared by the sheet's onDismiss and set by the test itself to reopen the sheet.
            var visible by mutableStateOf(true)
            compose.setContent {
                WatchVideoUnlockBottomSheet(drama = drama, episode = 1, isVisible = visible, onDismiss = { visible = false }, onSelect = {})
            }
            // Idles the main looper on every poll because network replies are delivered there.
            // Waits at most 5000 ms for the failure text.
            compose.waitUntil(5000) {
                shadowOf(Looper.getMainLooper()).idle()
                compose.onAllNodesWithText("加载失败").fetchSemanticsNodes().isNotEmpty()
            }
            // Hides the sheet so that the next show is a reopen.
            visible = false
            compose.waitForIdle()
            // opened again, its request not answered yet: the spinner, not the last failure
            ApiConfig.getDefault().setApiHost("http://127.0.0.1:${silent.localPort}")
            visible = true
            compose.waitForIdle()
            // Checked while the new request is still pending: no node may still carry the failure
            // text.
            assertTrue(compose.onAllNodesWithText("加载失败").fetchSemanticsNodes().isEmpty())
        } finally {
            // Closed in finally so the port and the backend are released even when an assertion
            // fails.
            silent.close()
            backend.stop()
        }
    }
}
