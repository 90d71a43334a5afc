/*
 * Renders the ad module's splash and feed screens in a bare ComponentActivity and drives them by
 * advancing the main looper's clock. Every test starts the ad SDK first through startAdSdk.
 * Counters captured by the callbacks record how often each screen finishes, skips, shows or hides.
 */
package app.ad

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.ad.report.AdReporter
import com.miroto.ad.views.ad.FeedAdScreen
import androidx.test.core.app.ApplicationProvider
import app.ads.model.AdPosition
import com.miroto.ad.views.ad.SplashAdScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The ad module's screens: the launch splash, and a slot ad that reports its show and is closed. */
@RunWith(RobolectricTestRunner::class)
class AdScreensTest {
    /**
     * The rule hosts composables in a plain ComponentActivity, whose window the banner test later
     * searches for its close mark.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Before
    fun startSdk() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Runs before every test, so each screen finds the ad SDK initialized and started.
        startAdSdk(app)
    }

    @Test
    fun theSplashShowsItsCountOfAdsThenFinishes() {
        var finished = 0
        var skipped = 0
        compose.setContent {
            SplashAdScreen(platform = AdPosition.OPEN_SCREEN.value, count = 2, onClose = { finished++ }, onSkip = { skipped++ })
        }
        compose.waitForIdle()
        // The loop advances four seconds per ad and checks finished before each advance, so the
        // test fails if onClose comes after the first ad instead of after both.
        repeat(2) {
            assertEquals(0, finished)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            compose.waitForIdle()
        }
        // Running out the full count ends the splash once through onClose, never through onSkip.
        assertEquals(1, finished)
        assertEquals(0, skipped)
    }

    @Test
    fun aBannerSlotReportsItsShowAndItsCloseMarkHidesIt() {
        val reported = mutableListOf<Int>()
        // The first argument of every eCPM report, the slot id, is collected, to check that the
        // banner's show reports exactly its own position value.
        AdReporter.setOnEcpmReport { id, _, _, _ -> reported += id }
        var shown = 0
        var hidden = 0
        compose.setContent {
            FeedAdScreen(platform = AdPosition.MINE_BANNER.value, onShow = { shown++ }, onHide = { hidden++ })
        }
        compose.waitForIdle()
        // Idling the looper lets posted ad loading and show callbacks run; the second waitForIdle
        // lets recomposition settle.
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
        assertEquals(1, shown)
        assertEquals(listOf(AdPosition.MINE_BANNER.value), reported)
        assertEquals(0, hidden)

        // Depth-first search of the view tree for the TextView whose text is the close mark; it
        // returns null when none is found.
        fun find(v: View): View? = if (v is TextView && v.text == "×") v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The click runs on the UI thread; the !! fails the test if the close mark is absent.
        compose.runOnUiThread { find(compose.activity.window.decorView)!!.performClick() }
        compose.waitForIdle()
        assertEquals(1, hidden)
        // After hiding, the close mark is gone from the whole decor view.
        assertNull(find(compose.activity.window.decorView))
    }
}
