package app.ad

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.ad.mediation.VideoAdHelper
import app.ad.report.AdReporter
import app.ads.model.AdPosition
import app.launch.AppSession
import app.util.toAdTrackPosition
import backend.BackendServer
import backend.idleUntil
import backend.serveApp
import com.miroto.dmiao.viewmodel.GlobalVM
import com.miroto.newapi.cashback.gen.models.EcpmInfoReq
import com.miroto.newapi.cashback.gen.models.EcpmReq
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A shown reward ad's eCPM goes through AdReporter's hooks to GlobalVM and the backend
 * replacement; with play-again allowed, the extra video's eCPM claims the play-again prize.
 */
@RunWith(RobolectricTestRunner::class)
class EcpmReportTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val backend = BackendServer().start()

    @After
    fun tearDown() {
        AdReporter.setRewardPlayAgain(false)
        backend.stop()
    }

    @Test
    fun aShownRewardAdReportsItsEcpmAndThePlayAgainVideoClaimsItsPrize() {
        backend.serveApp(app)
        assertTrue(AppSession.loginWithWechat("小明", "http://x/h.jpg", "wx-ecpm").blockingFirst())
        val vm = GlobalVM(app)
        // the hooks as SdkManager.initMediation registers them
        AdReporter.setOnEcpmReport { id, info, extra, tempId ->
            vm.uploadEcpm(EcpmReq(AdPosition.fromValue(id)!!.toAdTrackPosition(), info.requestId ?: tempId, info.sdkName,
                info.slotId, info.ecpm, info.reqBiddingType, extra, null, "device-1"))
        }
        AdReporter.setRewardPlayAgain(true)
        AdReporter.setPlayAgainInfoProvider { cb -> vm.fetchPlayAgainInfo { cb(it) } }
        var offered = false
        AdReporter.setOnRewardPlayAgain { offered = true }
        AdReporter.setOnRewardAgainEcpmReport { id, info, extra, tempId ->
            vm.claimRewardAgain(EcpmInfoReq(1, info.requestId ?: tempId, AdPosition.fromValue(id)!!.toAdTrackPosition(),
                info.sdkName, info.slotId, info.ecpm, info.reqBiddingType, extra))
        }
        startAdSdk(app)
        shadowOf(Looper.getMainLooper()).idle()

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var closed = false
        VideoAdHelper.showRewardAd(activity, AdPosition.VIDEO_REWARD.value, "Unlock", object : VideoAdHelper.AdCallback {
            override fun onLoadStart() {}
            override fun onRewardResult(success: Boolean) {}
            override fun onAdClosed(isRewardGiven: Boolean) { closed = true }
            override fun onLoadFinished() {}
            override fun onEcpmReported(ecpm: String) {}
            override fun onError(code: Int, message: String?) {}
        })
        idleUntil { backend.state.reports.any { "ecpm" in it && "VideoReward" in it } }
        assertTrue(backend.state.reports.toString(), backend.state.reports.any { "ecpm" in it && "\"Extra\":\"Unlock\"" in it && "\"ECPM\"" in it })

        // once the offer is back, the first video ends, the extra one plays, then the ad closes
        idleUntil { offered }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        idleUntil { backend.state.reports.any { "play_again" in it } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(1, backend.state.reports.count { "play_again" in it })
        assertTrue(closed)
    }
}
