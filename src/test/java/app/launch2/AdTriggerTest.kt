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

    @Before
    fun setUp() {
        backend.serveApp(app)
        startAdSdk(app)
        // the remote settings: an up-swipe on the main screen plays one full-screen ad (slot 6)
        val setting = AppSession.getSettingOrDefault()
        val other = setting.otherInfoSetting.orEmpty() + mapOf("SwipeUpAd" to ":6", "SwipeUpAdCount" to "1")
        AppSession.updateSetting(setting.copy(otherInfoSetting = other))
    }

    @After
    fun tearDown() = backend.stop()

    /** A touch as MainActivity hands it on, from y [fromY] to [toY]. */
    private fun touch(fromY: Float, toY: Float) {
        UserEventSource.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, fromY, 0))
        UserEventSource.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 300f, toY, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun anUpSwipePlaysTheConfiguredAdAndATapOrASwipeInTheCooldownDoesNot() {
        val main = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val trigger = main.lifecycleScope.launch { AdTrigger.execute(main) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        touch(800f, 800f)
        assertNull(ShadowDialog.getLatestDialog())

        touch(800f, 200f)
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertFalse(ad.isShowing)

        // the same trigger cools down once its ad has played
        touch(800f, 200f)
        assertSame(ad, ShadowDialog.getLatestDialog())
        trigger.cancel()
    }
}
