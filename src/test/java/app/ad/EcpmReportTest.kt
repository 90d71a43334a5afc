/*
 * Drives a reward ad's eCPM report end to end against the local BackendServer: log in, fetch the
 * app settings, register the mediation hooks, start the ad SDK, then show a reward video. All of
 * that setup runs, in that order, before any ad is shown. The callback ignores every event, so the
 * assertions only look at what the backend recorded in state.reports. Because those reports arrive
 * in the background, each check polls with idleUntil.
 */
package app.ad

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.ad.mediation.VideoAdHelper
import app.ad.report.AdReporter
import app.ads.model.AdPosition
import app.launch.AppSession
import app.launch.SdkManager
import backend.BackendServer
import backend.idleUntil
import backend.serveApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * A shown reward ad's eCPM goes through the hooks SdkManager.initMediation registers to the backend
 * replacement; with play-again on in the settings, the extra video's eCPM claims the play-again prize.
 */
@RunWith(RobolectricTestRunner::class)
class EcpmReportTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Each test instance starts its own server, which tearDown stops.
     */
    private val backend = BackendServer().start()

    @After
    fun tearDown() {
        // AdReporter is called as a singleton, so the play-again flag is reset here to keep it
        // from reaching later tests.
        AdReporter.setRewardPlayAgain(false)
        backend.stop()
    }

    @Test
    fun aShownRewardAdReportsItsEcpmAndThePlayAgainVideoClaimsItsPrize() {
        backend.serveApp(app)
        // blockingFirst makes the login finish before the settings are fetched.
        assertTrue(AppSession.loginWithWechat("小明", "http://x/h.jpg", "wx-ecpm").blockingFirst())
        AppSession.fetchAppSetting().blockingFirst() // play-again on, and its toast
        SdkManager.initMediation(app)
        startAdSdk(app)
        // Idling the main looper runs whatever the SDK start and hook registration posted.
        shadowOf(Looper.getMainLooper()).idle()

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Every callback is empty; only the backend's reports are checked.
        VideoAdHelper.showRewardAd(activity, AdPosition.VIDEO_REWARD.value, "Unlock", object : VideoAdHelper.AdCallback {
            override fun onLoadStart() {}
            override fun onRewardResult(success: Boolean) {}
            override fun onAdClosed(isRewardGiven: Boolean) {}
            override fun onLoadFinished() {}
            override fun onEcpmReported(ecpm: String) {}
            override fun onError(code: Int, message: String?) {}
        })
        // Reports are sent in the background, so the test polls instead of asserting at once.
        idleUntil { backend.state.reports.any { "ecpm" in it && "VideoReward" in it } }
        // The whole reports list is the failure message, so a miss shows what was sent; the Extra
        // field carries the third argument given to showRewardAd.
        assertTrue(backend.state.reports.toString(), backend.state.reports.any { "ecpm" in it && "\"Extra\":\"Unlock\"" in it && "\"ECPM\"" in it })

        // once the offer is back (the settings' toast), the first video ends and the extra one plays
        idleUntil { ShadowToast.showedToast("再看一个视频，奖励更多") }
        // Four seconds of looper time let the first video end so the extra one starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        idleUntil { backend.state.reports.any { "play_again" in it } }
        // The extra video claims its prize exactly once.
        assertEquals(1, backend.state.reports.count { "play_again" in it })
    }
}
