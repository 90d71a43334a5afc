/*
 * Exercises DJXViewModel and the screens built on it, the square page and SearchScreen, with both
 * the drama SDK and a local BackendServer supplying dramas. setUp points the app at the server,
 * initialises and starts DJXSdk, and drains the main looper. Screen tests wait for visible texts.
 * Model tests use the run helper: it triggers one load and spins the main looper until neither
 * refreshing nor loading-more is set, then returns the items.
 */
package com.miroto.dmiao.viewmodel

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.launch.AppSession
import backend.BackendServer
import backend.serveApp
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onNodeWithText
import app.withdraw.SearchScreen
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The drama lists as the screens drive them, on the drama SDK stand-in and the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class DJXViewModelTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * Waits up to 10 s for at least one node showing the text.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun squareTabShowsDramasOfBothSourcesAndNarrowsByTag() {
        // Hosts the square page for its 广场 tab, with no other setup than setUp.
        compose.setContent { square.SquareContentPage(tabName = "广场") }
        waitForText("密室疑云") // the SDK's newest
        waitForText("古装")
        compose.onNodeWithText("古装").performClick()
        waitForText("山河令牌") // an SDK 古装 drama
        waitForText("归来宅门") // a backend 古装 drama
        // After picking 古装, the SDK's newest drama is gone, so the list was replaced by the tag's
        // results rather than extended.
        assertTrue(compose.onAllNodesWithText("密室疑云").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun searchScreenShowsMatchesOfBothSources() {
        compose.setContent { SearchScreen() }
        // The first node that accepts text input is the search field.
        compose.onNode(hasSetTextAction()).performTextInput("归来")
        compose.onNode(hasSetTextAction()).performImeAction()
        waitForText("归来仍是少年")
        waitForText("归来宅门")
    }

    @Test
    fun searchPagesKeepTheSearchedKeywordAfterTheTextIsEdited() {
        val model = DJXViewModel()
        compose.setContent { SearchScreen(model) }
        compose.onNode(hasSetTextAction()).performTextInput("男")
        compose.onNode(hasSetTextAction()).performImeAction()
        // Calling idle() inside the condition keeps the main looper running while waitUntil polls.
        // hasRequested together with !isRefreshing marks the first page as answered.
        compose.waitUntil(10_000) { idle(); model.uiState.value.run { hasRequested && !isRefreshing } }
        val found = model.uiState.value.items.map { it.id }
        // edited, not searched: the next page is still the first keyword's
        compose.onNode(hasSetTextAction()).performTextReplacement("的")
        // Scrolling to the last item makes the list ask for its next page.
        compose.onNode(hasScrollAction()).performScrollToIndex(found.size - 1)
        compose.waitUntil(10_000) { idle(); !model.hasMore }
        // The list must be unchanged once no pages remain. A page searched with the edited text
        // would have added other dramas.
        assertEquals(found, model.uiState.value.items.map { it.id })
    }

    /**
     * Starts when the test instance is built, before setUp passes its url to serveApp. JUnit
     * builds one instance per test, so each test gets its own server, which tearDown stops.
     */
    private val backend = BackendServer().start()

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        backend.serveApp(app)
        DJXSdk.init(app, "SDK_Setting_5680671.json", DJXSdkConfig.Builder().build())
        // The start callback is ignored; the idle() below lets the start finish before the test
        // begins.
        DJXSdk.start { _, _, _ -> }
        idle()
    }

    @After
    fun tearDown() = backend.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs one load and waits (main looper and IO thread) until the list has its answer. */
    private fun DJXViewModel.run(load: DJXViewModel.() -> Unit): List<app.ads.model.CommonDrama> {
        load()
        val end = System.currentTimeMillis() + 10_000
        // A do-while, so the looper is drained at least once even when the load returns at once.
        // The 10 s cap stops a load that never settles, and the hasRequested check then fails.
        do {
            idle()
            Thread.sleep(10)
            val s = uiState.value
        } while ((s.isRefreshing || s.isLoadingMore) && System.currentTimeMillis() < end)
        assertTrue(uiState.value.hasRequested)
        return uiState.value.items
    }

    private fun login(openId: String) {
        AppSession.loginWithWechat("tester", "", openId).blockingFirst()
    }

    @Test
    fun squareChannelMergesBothSourcesPagesAndRefreshes() {
        val vm = DJXViewModel()
        // The first refresh holds the SDK's 12 dramas plus one backend page of PAGE_SIZE, and
        // items from both sources.
        val first = vm.run { loadDramas(true, "广场", "全部") }
        assertTrue(first.any { it.djxDrama != null } && first.any { it.jxDrama != null })
        assertEquals(12 + DJXViewModel.PAGE_SIZE, first.size) // the SDK's 12 and a page of the backend's 30

        // The second page brings the rest of the backend's 30, giving 42. hasMore is still true
        // here; only the third, empty load clears it.
        assertEquals(42, vm.run { loadDramas(false, "广场", "全部") }.size)
        assertTrue(vm.hasMore)
        assertEquals(42, vm.run { loadDramas(false, "广场", "全部") }.size)
        assertFalse(vm.hasMore)
        // A refresh goes back to the first page, with the same ids in the same order, and turns
        // hasMore back on.
        assertEquals(first.map { it.id }, vm.run { loadDramas(true, "广场", "全部") }.map { it.id })
        assertTrue(vm.hasMore)
    }

    @Test
    fun anEmptyKeywordFindsNothing() {
        val vm = DJXViewModel()
        // A keyword of blanks returns an empty list and leaves hasMore false.
        assertTrue(vm.run { loadSearch(true, "  ") }.isEmpty())
        assertFalse(vm.hasMore)
    }

    @Test
    fun favouritesFollowToggle() {
        // Favourites belong to a logged-in user, so this test logs in first.
        login("lists-openid-1")
        val jx = DJXViewModel().run { loadDramas(true, "男频", "全部") }.first { it.jxDrama != null }
        // follow one drama of each source, then unfollow the DJX one
        val favourites = DJXViewModel()
        val results = mutableListOf<Boolean>()
        // Both toggles answer through callbacks, so the results are collected and waited for
        // below.
        favourites.toggleDjxDrama(2002L, 1, true) { results += it }
        favourites.toggleJxDrama(jx.id, 1, true) { results += it }
        val end = System.currentTimeMillis() + 10_000
        // Sleeps and drains the main looper until both callbacks have answered, or 10 s pass.
        while (results.size < 2 && System.currentTimeMillis() < end) { Thread.sleep(10); idle() }
        assertEquals(listOf(true, true), results)
        // Compared as a set, because the second tab's order across sources is not asserted.
        assertEquals(setOf(2002L, jx.id), favourites.run { loadSecondTabList(true) }.map { it.id }.toSet())
        // The unfollow's callback is not awaited. A single idle() must be enough for the removal
        // to show in the next load.
        favourites.toggleDjxDrama(2002L, 1, false) { results += it }
        idle()
        assertEquals(listOf(jx.id), favourites.run { loadSecondTabList(true) }.map { it.id })
    }
}
