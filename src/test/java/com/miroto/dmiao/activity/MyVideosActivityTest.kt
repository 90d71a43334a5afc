/*
 * Drives the My videos history page the way MineScreen opens it. After a backend login, one
 * backend drama is marked as watched through jxService, and one SDK drama is played in
 * DramaDetailActivity. The page must then list both sources, and after 清空 only the backend entry
 * remains. Each activity is started from a bare host activity and then launched from the intent
 * the host recorded.
 */
package com.miroto.dmiao.activity

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.launch.AppSession
import backend.BackendServer
import backend.serveApp
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams.DJXDramaEnterFrom
import com.miroto.newapi.cashback.gen.models.WatchDramaReq
import draw.djx
import draw.startDramaSdk
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My videos as MineScreen opens it: the history page, then clearing it. */
@RunWith(RobolectricTestRunner::class)
class MyVideosActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Polls for up to 10 s until a node with the text exists, or, with present = false, until none
     * does.
     */
    private fun waitFor(text: String, present: Boolean = true) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present
    }

    @Test
    fun historyPageShowsWatchedDramasOfBothSourcesAndClears() {
        val backend = BackendServer().start()
        val app = ApplicationProvider.getApplicationContext<Application>()
        backend.serveApp(app)
        startDramaSdk()
        // The login comes before the watch so that the watch is recorded for this user;
        // blockingFirst waits for the backend's answer.
        AppSession.loginWithWechat("tester", "", "lists-openid-2").blockingFirst()
        AppSession.jxService.watchDrama(WatchDramaReq(1013L, 1)).blockingFirst() // 云端时光

        val mine = Robolectric.buildActivity(ComponentActivity::class.java).setup().get() // MineScreen's host
        // an episode of the SDK's top drama played in the app's detail page
        val drama = djx<List<DJXDrama>> { s, cb -> s.requestAllDramaByRecommend(1, 1, cb) }[0]
        DramaDetailActivity.start(mine, drama, 1, DJXDramaEnterFrom.DRAMA_HOME)
        // Launching and then closing the detail page plays an episode, which puts the drama into
        // the SDK's history.
        ActivityScenario.launch<DramaDetailActivity>(shadowOf(mine).nextStartedActivity).close()
        MyVideosActivity.start(mine, 1)
        ActivityScenario.launch<MyVideosActivity>(shadowOf(mine).nextStartedActivity).use {
            waitFor(drama.title)
            waitFor("云端时光")
            // Clicking 清空 must remove the SDK drama, while 云端时光 from the backend is still listed
            // afterwards.
            compose.onNodeWithText("清空").performClick()
            waitFor(drama.title, present = false)
            waitFor("云端时光")
        }
        backend.stop()
    }
}
