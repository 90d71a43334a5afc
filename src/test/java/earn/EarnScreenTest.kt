package earn

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.ad.startAdSdk
import app.ads.model.AdEvent
import app.launch.AppSession
import app.state.LocalGlobalVM
import app.tab.compose.MainScreen
import app.util.getGlobalVM
import app.withdraw.startBackendAndLogin
import app.withdraw.waitForText
import backend.BackendServer
import com.miroto.dmiao.R
import earn.views.EarnScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The earn tab's screen and the newbie red-packet sheet, hosted as the app hosts them, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class EarnScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var backend: BackendServer
    private val me get() = backend.state.me(AppSession.getCachedToken())

    @Before
    fun setUp() {
        backend = startBackendAndLogin(app, "wx-earn-" + System.nanoTime())
        startAdSdk(app)
    }

    @After
    fun stop() = backend.stop()

    /** Runs the main looper (network replies, ad callbacks) and the Compose clock by hand until [done]. */
    private fun runUntil(done: () -> Boolean) {
        compose.mainClock.autoAdvance = false
        try {
            val end = System.currentTimeMillis() + 10_000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idle()
                compose.mainClock.advanceTimeBy(50)
                Thread.sleep(5)
            }
        } finally {
            compose.mainClock.autoAdvance = true
        }
    }

    /** Shows [content] with the signed-in user's GlobalVM, as MainActivity provides it. */
    private fun host(content: @Composable () -> Unit) {
        val globalVM = app.getGlobalVM()
        globalVM.refreshUserBaseInfo()
        globalVM.refreshAccountInfo()
        runUntil { globalVM.userInfoLiveData.value != null && globalVM.accountInfoLiveData.value != null }
        compose.setContent { CompositionLocalProvider(LocalGlobalVM provides globalVM, content = content) }
    }

    /** The reward ad's dialog, once it plays (the loading dialog before it is another one). */
    private fun adPlaying() = ShadowDialog.getLatestDialog()
        ?.takeIf { it.isShowing && it.findViewById<View>(R.id.tvLoadingMsg) == null }

    @Test
    fun newbieRedPacketPaysAfterItsRewardAdAndNotWhenTheAdIsClosedEarly() {
        val sheet = mutableStateOf<AdEvent>(AdEvent.Shown)
        var finished = 0
        host { MainScreen(sheet, mutableStateOf(false), onFinished = { finished++ }) }

        // the ad closed before its reward: a toast, the sheet gone, nothing paid
        compose.waitForText("新用户专享红包")
        compose.onAllNodes(hasClickAction()).onFirst().performClick()
        runUntil { adPlaying() != null }
        adPlaying()!!.cancel()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        runUntil { finished == 1 }
        assertTrue(ShadowToast.showedToast("请认真看完广告"))
        assertEquals(AdEvent.Clicked, sheet.value)
        assertFalse(me.newbie)
        assertEquals(0.0, me.balance, 1e-9)

        // shown again and the ad watched to the end: the packet's price is paid once
        sheet.value = AdEvent.Shown
        compose.waitForText("新用户专享红包")
        compose.onAllNodes(hasClickAction()).onFirst().performClick()
        runUntil { adPlaying() != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        runUntil { ShadowToast.showedToast("红包已入账") }
        assertEquals(2, finished)
        assertTrue(me.newbie)
        assertEquals(0.3, me.balance, 1e-9)
    }

    @Test
    fun earnTabShowsTheBackendsTasksAndItsCheckInPaysIntoTheBalanceShown() {
        host { EarnScreen(tabTag = "earn") }
        compose.waitForText("立即签到")
        backend.state.earnCenter(me).forEach { compose.onAllNodesWithText(it.name!!).onFirst().assertExists() }
        compose.onNodeWithText("0").assertExists()

        compose.onNodeWithText("立即签到").performClick()
        // day one's 0.01 shows as 100 coins on the balance card
        compose.waitForText("100", substring = false)
        compose.waitForText("今日奖励已到账")
        assertEquals(0.01, me.balance, 1e-9)
    }

    @Test
    fun dailyShareToWechatThroughTheSheetPaysTheShareReward() {
        AppSession.fetchAppSetting().blockingFirst() // the settings register WeChat and hold what is shared
        host { EarnScreen(tabTag = "earn") }
        compose.waitForText("去分享")
        compose.onNodeWithText("去分享").performScrollTo().performClick()
        compose.waitForText("微信")
        compose.onNodeWithText("微信").performClick()
        runUntil { me.balance > 0 }
        assertEquals(0.01, me.balance, 1e-9) // the seed's first share prize
        compose.onNodeWithText("分享给朋友").assertDoesNotExist()
    }
}
