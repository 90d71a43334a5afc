package app.ad

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import app.ads.model.AdPosition
import app.util.SdkInitializer
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.miroto.ad.views.ad.SplashAdScreen2
import com.miroto.dmiao.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The launch splash: its ads run their time one after another, then the splash finishes once. */
@RunWith(RobolectricTestRunner::class)
class SplashAdScreenTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun theSplashShowsItsCountOfAdsThenFinishes() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        SdkInitializer.initialize(app.getString(R.string.csj_appid), app)
        SdkInitializer.start(object : TTAdSdk.Callback {
            override fun success() {}
            override fun fail(code: Int, msg: String?) {}
        })
        var finished = 0
        var skipped = 0
        compose.setContent {
            SplashAdScreen2(platform = AdPosition.OPEN_SCREEN.value, count = 2, onClose = { finished++ }, onSkip = { skipped++ })
        }
        compose.waitForIdle()
        repeat(2) {
            assertEquals(0, finished)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            compose.waitForIdle()
        }
        assertEquals(1, finished)
        assertEquals(0, skipped)
    }
}
