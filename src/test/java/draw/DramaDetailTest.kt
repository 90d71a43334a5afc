package draw

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.ad.startAdSdk
import app.launch.AppSession
import app.launch.GlobalRewardTimer
import app.launch.DjxRewardTimer
import backend.BackendServer
import backend.idleUntil
import backend.serveApp
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXEpisodeStatus
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams.DJXDramaEnterFrom
import com.miroto.dmiao.R
import com.miroto.dmiao.activity.DramaDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DramaDetailTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var drama: DJXDrama
    private val backend = BackendServer().start()

    @After
    fun stop() = backend.stop()

    private fun openDetail(): DramaDetailActivity {
        startDramaSdk()
        val app = ApplicationProvider.getApplicationContext<Application>()
        startAdSdk(app)
        drama = djx<List<DJXDrama>> { s, cb -> s.requestAllDramaByRecommend(1, 1, cb) }[0]
        val caller = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        DramaDetailActivity.start(caller, drama, 1, DJXDramaEnterFrom.DRAMA_HOME)
        val intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(DramaDetailActivity::class.java, intent).setup().get()
    }

    private fun locked(episode: Int): Boolean =
        djx<List<DJXEpisodeStatus>> { s, cb -> s.getEpisodesStatus(drama.id, 5, cb) }
            .first { it.index == episode }.isLocked

    @Test
    fun detailPlaysAndSwitchesEpisodesFromThePicker() {
        val activity = openDetail()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // the face lies over the player
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertTrue(content.getChildAt(content.childCount - 1) is ComposeView)
        assertTrue(activity.findViewById<ViewGroup>(R.id.fl_container).getChildAt(0) !is ComposeView)
        compose.onNodeWithText(drama.title).assertExists()
        compose.onNodeWithText("1集 | ", substring = true).assertExists()
        val history = djx<List<DJXDrama>> { s, cb -> s.getDramaHistory(1, 10, cb) }
        assertEquals(drama.id to 1, history[0].id to history[0].index)

        compose.onNodeWithText("点击选集", substring = true).performClick()
        compose.onNodeWithText("3").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("3集 | ", substring = true).assertExists()
    }

    @Test
    fun lockedEpisodeUnlocksAfterTheRewardAdAndStaysLockedWhenTheAdIsClosedEarly() {
        val activity = openDetail()
        assertTrue(locked(6))

        // the ad closed before its reward: the episode stays locked
        activity.selectEpisode(6)
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_unlock_by_ad).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().cancel()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(locked(6))

        // watched to the end: the reward unlocks five episodes from 6 on, and 6 plays
        Thread.sleep(450) // the unlock dialog ignores calls within 400 ms of the last one
        activity.selectEpisode(6)
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_unlock_by_ad).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(locked(6))
        assertFalse(locked(10))
        assertTrue(locked(11))
        compose.onNodeWithText("6集 | ", substring = true).assertExists()
    }

    @Test
    fun playProgressReachesAPaidRoundOnTheDjxWatchTimer() {
        backend.serveApp(ApplicationProvider.getApplicationContext())
        // the drama starts logged out, and the login comes while it plays
        openDetail()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(AppSession.loginWithWechat("小明", "http://x/h.jpg", "wx-open-djx").blockingFirst())
        // the player's clock runs on the main looper: 10 s of play a check, until the first phase
        // (90 s over episodes 1 and 2) is paid by the backend's timer reward (0.005, 50 coins)
        idleUntil(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); DjxRewardTimer.watchTimeState.intValue > 0 }
        assertEquals(50, DjxRewardTimer.watchTimeState.intValue)
        assertEquals(0.005, AppSession.accountService.getUserAccountInfo().blockingFirst().busParam!!.userBalance, 1e-9)
        // the Jx player's timer is not driven by DJX dramas
        assertEquals(0f, GlobalRewardTimer.accumulatedTime)
    }

    @Test
    fun aNewDramaStartsItsOwnFirstPhaseOnTheDjxWatchTimer() {
        backend.serveApp(ApplicationProvider.getApplicationContext())
        // a round of one drama ended with its dialog closed, then another drama opens at episode 1
        DjxRewardTimer.startDrama(-1L, 1, 30)
        DjxRewardTimer.onDialogDismissed()
        DjxRewardTimer.startDrama(-2L, 1, 30)
        DjxRewardTimer.onPageChanged(1)
        // its first phase is 90 s, so 45 s of play are half of it
        repeat(45) { DjxRewardTimer.tick(1000) }
        assertEquals(0.5f, DjxRewardTimer.progressState.floatValue, 0.01f)
    }
}
