/*
 * Runs AdTrigger as a coroutine in an activity's lifecycleScope and checks when it shows
 * interstitials in answer to user events and the remote settings. setUp saves the current settings
 * and adds keys through set, and tearDown puts the saved copy back. Touches reach UserEventSource
 * as a down and up pair. An ad shows as Robolectric's latest dialog, so assertSame on that dialog
 * proves no new ad appeared. Each test cancels its trigger job at the end.
 */
package app.launch2

import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import app.ad.startAdSdk
import app.analytics.UserEventSource
import app.launch.AppSession
import backend.BackendServer
import backend.serveApp
import com.miroto.newapi.cashback.gen.models.AppGlobalSettingDTO
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The behaviour-triggered interstitials (AdTrigger, a step of the launch chain) over the ad SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdTriggerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val backend = BackendServer().start()
    /**
     * The settings as found before the test, restored in tearDown.
     */
    private lateinit var before: AppGlobalSettingDTO

    @Before
    fun setUp() {
        // The backend serves the app before any settings are read from AppSession.
        backend.serveApp(app)
        startAdSdk(app)
        // the remote settings: an up-swipe on the main screen plays one full-screen ad (slot 6)
        before = AppSession.getSettingOrDefault()
        set("SwipeUpAd" to ":6", "SwipeUpAdCount" to "1")
    }

    @After
    fun tearDown() {
        AppSession.updateSetting(before)
        backend.stop()
    }

    private fun set(vararg values: Pair<String, String>) {
        val setting = AppSession.getSettingOrDefault()
        // Merges the pairs into otherInfoSetting; on a repeated key the later value wins, so a
        // test's own values replace those from setUp.
        AppSession.updateSetting(setting.copy(otherInfoSetting = setting.otherInfoSetting.orEmpty() + values))
    }

    /** A touch as MainActivity hands it on, from y [fromY] to [toY]. */
    private fun touch(fromY: Float, toY: Float) {
        // Down at fromY, then up at toY 100 ms later, both at x 300: a smaller toY is an up-swipe
        // and equal values a tap; one second of looper time lets AdTrigger react.
        UserEventSource.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, fromY, 0))
        UserEventSource.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 300f, toY, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun anUpSwipePlaysTheConfiguredAdAndATapOrASwipeInTheCooldownDoesNot() {
        val main = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The trigger runs until cancelled, so the job is kept; two seconds of looper time let it
        // start listening.
        val trigger = main.lifecycleScope.launch { AdTrigger.execute(main) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // A tap, with no vertical movement, shows no dialog.
        touch(800f, 800f)
        assertNull(ShadowDialog.getLatestDialog())

        touch(800f, 200f)
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        // Ten seconds let the full-screen ad play out and close its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertFalse(ad.isShowing)

        // the same trigger cools down once its ad has played
        touch(800f, 200f)
        // No new dialog appears: the latest is still the first ad, because the trigger is cooling
        // down.
        assertSame(ad, ShadowDialog.getLatestDialog())
        trigger.cancel()
    }

    @Test
    fun theCooldownIsCountedInMinutes() {
        set("SwipeDownAd" to ":6", "SwipeDownAdCount" to "1", "LoopAdCoolDownMinute" to "1")
        val main = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val trigger = main.lifecycleScope.launch { AdTrigger.execute(main) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Going from 200 to 800 is a down-swipe, matching SwipeDownAd.
        touch(200f, 800f)
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertFalse(ad.isShowing)

        // a few seconds on, still well inside its one minute
        Thread.sleep(2000)
        // After two seconds of real time, well under a one-minute cooldown, the same swipe brings
        // no new dialog.
        touch(200f, 800f)
        assertSame(ad, ShadowDialog.getLatestDialog())
        trigger.cancel()
    }

    @Test
    fun withNoUserEventTheSilenceAdWaitsForTheSilenceTimeout() {
        set("LoopInterstitialAd" to "SilentPunishment:6", "LoopInterstitialAdCount" to "1")
        val main = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val trigger = main.lifecycleScope.launch { AdTrigger.execute(main) }
        // a few seconds of silence are far below the backend's 60 s timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // With no touch at all, five seconds of looper time show no silence ad.
        assertNull(ShadowDialog.getLatestDialog())
        trigger.cancel()
    }
}
