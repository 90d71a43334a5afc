package com.miroto.jx

import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import app.ad.startAdSdk
import app.ads.model.fromJxDrama
import app.launch.AppSession
import app.launch.GlobalRewardTimer
import app.withdraw.DramaClickAction
import backend.BackendServer
import backend.serveApp
import com.miroto.jx.activity.MyJxDramaDetailActivity
import com.miroto.newapi.cashback.gen.models.JxDramaByRecomandReq
import com.miroto.newapi.cashback.gen.models.JxDramaDTO
import com.miroto.newapi.cashback.gen.models.PageWatchDramaReq
import com.tencent.rtmp.ui.TXCloudVideoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The Jx player as a list opens it, against the backend replacement on this machine. */
@RunWith(RobolectricTestRunner::class)
class MyJxDramaDetailActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val backend = BackendServer().start()
    private lateinit var controller: ActivityController<MyJxDramaDetailActivity>

    @Before
    fun setUp() {
        backend.serveApp(app)
        assertTrue(AppSession.loginWithWechat("小明", "http://x/h.jpg", "wx-open-jx").blockingFirst())
        // the ad SDK as the app's start sets it up, for the unlock's reward video
        startAdSdk(app)
    }

    @After
    fun tearDown() = backend.stop()

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun open(drama: JxDramaDTO): MyJxDramaDetailActivity {
        // a list (square, search, my videos) opens it from its own screen
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        DramaClickAction(fromJxDrama(drama), host).invoke()
        val intent = shadowOf(host).nextStartedActivity
        controller = Robolectric.buildActivity(MyJxDramaDetailActivity::class.java, intent).setup()
        return controller.get()
    }

    private fun page(activity: MyJxDramaDetailActivity, position: Int): View? {
        val list = activity.findViewById<ViewPager2>(R.id.pager).getChildAt(0) as RecyclerView
        return list.findViewHolderForAdapterPosition(position)?.itemView
    }

    private fun frameText(activity: MyJxDramaDetailActivity, position: Int): String {
        val page = page(activity, position) ?: return ""
        return (page.findViewById<TXCloudVideoView>(R.id.txVideoView).getChildAt(0) as TextView).text.toString()
    }

    private fun recommended(): JxDramaDTO =
        AppSession.jxService.requestRecommendDrama(JxDramaByRecomandReq(1, 10)).blockingFirst().rows!!.first()

    @Test
    fun openingADramaLoadsItsEpisodesAndPlaysTheFirstFreeOneAndReportsTheWatch() {
        val drama = recommended()
        val activity = open(drama)
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        idleUntil { frameText(activity, 0).contains("s / ") && !frameText(activity, 0).contains("0s / ") }
        assertEquals(drama.videoTotal, pager.adapter!!.itemCount)
        // the first episode's own source plays, not a neighbour's
        assertTrue(frameText(activity, 0), frameText(activity, 0).startsWith("jx-${drama.videoId}-1 "))
        // the play start reached the backend as a watch of episode 1
        val watched = AppSession.jxService.pageWatchDrama(PageWatchDramaReq(1, 10)).blockingFirst().rows!!
        assertEquals(drama.videoId, watched.first().videoId)
        assertEquals(1, watched.first().watchIndex)
        // and its progress reaches the watch-reward timer, once the backend answered its report
        idleUntil { GlobalRewardTimer.accumulatedTime > 0f }
        assertTrue(GlobalRewardTimer.watchTime > 0f && GlobalRewardTimer.accumulatedTime > 0f)
    }

    @Test
    fun aLockedEpisodeOffersTheUnlockAndAWatchedVideoUnlocksItsBatch() {
        val drama = recommended()
        val activity = open(drama)
        idleUntil { frameText(activity, 0).startsWith("jx-${drama.videoId}-1 ") }
        // episode 11 comes after the free ones: it does not play, the unlock is offered instead
        activity.playEpisode(10)
        idleUntil { activity.findViewById<View>(R.id.btn_unlock_by_ad) != null }
        assertEquals("看小视频可解锁5集", activity.findViewById<TextView>(R.id.tv_unlock_count).text.toString())
        assertTrue(frameText(activity, 10).endsWith("‖"))

        activity.findViewById<View>(R.id.btn_unlock_by_ad).performClick()
        // the reward video plays to its end, episodes 11-15 are unlocked and the next batch is offered
        idleUntil { activity.findViewById<View>(R.id.btn_confirm_unlock) != null }
        assertEquals("您已解锁第11-15集", activity.findViewById<TextView>(R.id.tv_unlock_desc).text.toString())
        assertEquals("再解锁第16-20集", activity.findViewById<TextView>(R.id.btn_confirm_unlock).text.toString())
        val locks = AppSession.jxService.getDramaLockStatuses(drama.videoId).blockingFirst().busParam!!
        assertEquals((1..15).toList(), locks.filter { !it.isLocked }.map { it.index })
        // and episode 11 now plays
        idleUntil { frameText(activity, 10).startsWith("jx-${drama.videoId}-11 ") && !frameText(activity, 10).endsWith("‖") }
        assertTrue(frameText(activity, 10), !frameText(activity, 10).endsWith("‖"))
    }

    @Test
    fun draggingThePlayingEpisodeBackKeepsItsProgressReported() {
        val drama = recommended()
        val activity = open(drama)
        // the watch timer counts from the start of a round, far from its next pause
        GlobalRewardTimer.paused = false
        GlobalRewardTimer.accumulatedTime = 0f
        idleUntil { frameText(activity, 0).startsWith("jx-${drama.videoId}-1 ") && !frameText(activity, 0).endsWith("‖") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        // a tap at the start of the seek bar takes the episode back to 0 s while it plays on
        val bar = page(activity, 0)!!.findViewById<SeekBar>(R.id.seek_progress)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0f, 0f, 0))
        val watched = GlobalRewardTimer.watchTime
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val shownSeconds = Regex(" (\\d+)s / ").find(frameText(activity, 0))!!.groupValues[1].toInt()
        assertTrue(frameText(activity, 0), shownSeconds < 5)
        assertTrue(GlobalRewardTimer.watchTime > watched + 1f)
    }

    @Test
    fun closingThePlayerStopsItsProgressTicks() {
        val drama = recommended()
        val activity = open(drama)
        idleUntil { (page(activity, 0)?.findViewById<SeekBar>(R.id.seek_progress)?.progress ?: 0) > 0 }
        val bar = page(activity, 0)!!.findViewById<SeekBar>(R.id.seek_progress)
        val progress = bar.progress
        controller.pause().stop().destroy()
        // the released players went back to the pool: nothing reads them into the closed page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(progress, bar.progress)
    }

    @Test
    fun aLockedEpisodeStaysPausedWhenItsPlayerIsReady() {
        val drama = recommended()
        val activity = open(drama)
        idleUntil { frameText(activity, 0).startsWith("jx-${drama.videoId}-1 ") }
        activity.playEpisode(10)
        idleUntil { activity.findViewById<View>(R.id.btn_unlock_by_ad) != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, page(activity, 10)!!.findViewById<View>(R.id.iv_video_pause).visibility)
    }
}
