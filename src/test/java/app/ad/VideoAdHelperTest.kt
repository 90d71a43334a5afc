/*
 * Shows reward videos through VideoAdHelper and records each callback as a short tag in events, so
 * whole sequences can be compared as lists. Time is driven by the main looper: one idle runs
 * loading and showing, and four more seconds let a video play out and close. The cases are a full
 * watch against a cancelled one, a preloaded ad taken from RewardVideoAdCache, and the red-packet
 * flow when the settings mark the store as under review.
 */
package app.ad

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.ad.mediation.VideoAdHelper
import app.ads.model.AdPosition
import app.ads.model.AdPreloader
import app.ads.model.RedPacketData
import app.launch.AppSession
import app.launch.SdkManager
import cache.RewardVideoAdCache
import com.miroto.newapi.cashback.gen.enums.RedPacketAdType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Reward videos as the app shows them (VideoAdHelper over the ad SDK stand-in). */
@RunWith(RobolectricTestRunner::class)
class VideoAdHelperTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    /**
     * Shared by every callback of the instance; the first test clears it between its two shows.
     */
    private val events = mutableListOf<String>()

    /**
     * Each method appends one tag; onEcpmReported is logged as shown and drops its value.
     */
    private val callback = object : VideoAdHelper.AdCallback {
        override fun onLoadStart() { events += "start" }
        override fun onRewardResult(success: Boolean) { events += "reward:$success" }
        override fun onAdClosed(isRewardGiven: Boolean) { events += "closed:$isRewardGiven" }
        override fun onLoadFinished() { events += "loaded" }
        override fun onEcpmReported(ecpm: String) { events += "shown" }
        override fun onError(code: Int, message: String?) { events += "error:$code" }
    }

    @Before
    fun startSdk() {
        startAdSdk(app)
        // Idling after startAdSdk lets the SDK start finish before any ad is shown.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aWatchedAdRewardsItsCallerAndAClosedEarlyOneDoesNot() {
        VideoAdHelper.showRewardAd(activity, AdPosition.VIDEO_REWARD.value, "test", callback)
        shadowOf(Looper.getMainLooper()).idle()
        // After one idle the ad is loaded and showing but not over, so there is no reward or close
        // tag yet.
        assertEquals(listOf("start", "loaded", "shown"), events)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf("start", "loaded", "shown", "reward:true", "closed:true"), events)

        events.clear()
        VideoAdHelper.showRewardAd(activity, AdPosition.VIDEO_REWARD.value, "test", callback)
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling the latest dialog ends the showing ad early, and the run then reports
        // reward:false and closed:false.
        ShadowDialog.getLatestDialog().cancel() // backed out while playing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf("start", "loaded", "shown", "reward:false", "closed:false"), events)
    }

    @Test
    fun aPreloadedAdIsServedFromTheCacheUnderTheKeyItIsShownBy() {
        AdPreloader.preload(activity, AdPosition.LOOP_REWARD_AD)
        shadowOf(Looper.getMainLooper()).idle()
        // Preloading fills the cache under the slot's value, the same key showRewardAd is given
        // next.
        assertTrue(RewardVideoAdCache.hasCachedAd(AdPosition.LOOP_REWARD_AD.value))

        // No looper idle comes before the next assertion: a cached ad fires start, loaded and
        // shown at once.
        VideoAdHelper.showRewardAd(activity, AdPosition.LOOP_REWARD_AD.value, "test", callback)
        // served at once, with no load round
        assertEquals(listOf("start", "loaded", "shown"), events)
        // Showing consumes the cached entry, so the slot has nothing cached afterwards.
        assertFalse(RewardVideoAdCache.hasCachedAd(AdPosition.LOOP_REWARD_AD.value))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals("closed:true", events.last())
    }

    @Test
    fun aRedPacketWhoseAdsAreSkippedInStoreReviewCountsAsWatched() {
        val setting = AppSession.getSettingOrDefault()
        // Adds AppStoreState=Review to the extra settings map and keeps its other entries.
        AppSession.updateSetting(setting.copy(otherInfoSetting = setting.otherInfoSetting.orEmpty() + ("AppStoreState" to "Review")))
        var result = ""
        // The finally block restores the original setting even if the call throws, so later tests
        // do not run in review mode.
        try {
            runBlocking {
                // runBlocking waits for the suspend call; with review mode on, onSuccess is
                // expected rather than onFailure.
                SdkManager.loadNewbieRedPacketAds(true, activity, activity, RedPacketData(RedPacketAdType.RewardAd, 2, null),
                    onSuccess = { result = "success" }, onFailure = { result = "failure" })
            }
        } finally {
            AppSession.updateSetting(setting)
        }
        assertEquals("success", result)
    }
}
