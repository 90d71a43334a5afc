package earn

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.ads.model.EarnPageState
import app.launch.AppSession
import app.launch.GlobalRewardTimer
import backend.BackendServer
import backend.serveApp
import com.miroto.dmiao.viewmodel.GlobalVM
import com.miroto.dmiao.viewmodel.RewardViewModel
import com.miroto.newapi.cashback.gen.enums.RewardCategory
import com.miroto.newapi.cashback.gen.models.CommonPrizeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The earn tab's rewards, through RewardViewModel as the tab calls it, against the backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
class RewardViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val backend = BackendServer().start()

    @After
    fun stop() = backend.stop()

    private lateinit var globalVM: GlobalVM
    private lateinit var vm: RewardViewModel

    /** Runs the main looper until [done] holds; the Rx calls answer on IO, then on main. */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(5)
        }
    }

    private fun balance(): Double {
        var before = globalVM.accountInfoLiveData.value
        globalVM.refreshAccountInfo()
        await { globalVM.accountInfoLiveData.value !== before && globalVM.accountInfoLiveData.value != null }
        return globalVM.accountInfoLiveData.value!!.userBalance
    }

    private fun tasks() = (vm.stateLive.value as EarnPageState.Success).tasks

    private fun prizes(type: RewardCategory): List<CommonPrizeInfo> =
        tasks().first { it.rewardType == type }.prizeResult.commonPrizeInfoList

    @Before
    fun login() {
        backend.serveApp(app)
        assertTrue(AppSession.loginWithWechat("用户", "http://x/h.jpg", "wx-earn").blockingFirst())
        globalVM = GlobalVM(app)
        vm = RewardViewModel(globalVM)
        vm.loadEarnCenterInfo()
        await { vm.stateLive.value is EarnPageState.Success }
    }

    @Test
    fun checkInPaysOnceADay() {
        vm.signIn()
        await { vm.loadingLive.value == false && tasks().first { it.rewardType == RewardCategory.DailyCheck }.prizeResult.resultData == 1 }

        // a second check-in the same day is refused and pays nothing
        vm.signIn()
        await { vm.stateLive.value is EarnPageState.Error }
        assertEquals("今日已签到", (vm.stateLive.value as EarnPageState.Error).msg)
        assertEquals(0.01, balance(), 1e-9)
    }

    @Test
    fun videoRedPacketPaysThenWaitsForItsCountdown() {
        vm.watchVideoRedPacket()
        await { prizes(RewardCategory.WatchVideoRedPacket)[0].isReceived }
        // the next packet counts down the task's minutes
        assertEquals(3 * 60, prizes(RewardCategory.WatchVideoRedPacket)[1].data2)
        assertEquals(0.02, balance(), 1e-9)

        // opening the next one before its countdown ends is refused and pays nothing
        vm.watchVideoRedPacket()
        await { vm.stateLive.value is EarnPageState.Error }
        assertEquals("请等待倒计时完成", (vm.stateLive.value as EarnPageState.Error).msg)
        assertEquals(0.02, balance(), 1e-9)
    }

    @Test
    fun shareRewardPaysEachShareOnce() {
        vm.requestShareReward()
        await { prizes(RewardCategory.DailyShare)[0].isReceived }
        assertTrue(prizes(RewardCategory.DailyShare)[1].canReceive)
        assertEquals(0.01, balance(), 1e-9)
        vm.reloadEarnCenter()
        await { vm.loadingLive.value == false }
        assertEquals(listOf(true, false, false), prizes(RewardCategory.DailyShare).map { it.isReceived })
    }

    @Test
    fun watchTimeReachesADurationPrize() {
        val drama = 1000L + (System.nanoTime() % 100000)
        var page = 1
        // a player watches a drama, moving on to the next episode whenever the timer waits for
        // one and closing each round's reward dialog, until three rounds (90 s + 2 x 180 s) are paid
        var rounds = 0
        var steps = 0
        while (rounds < 3 && ++steps < 5000) {
            GlobalRewardTimer.startSession(drama, page, 30)
            val before = GlobalRewardTimer.accumulatedTime
            GlobalRewardTimer.tick(1000)
            if (GlobalRewardTimer.paused) GlobalRewardTimer.onPageChanged(++page)
            // until the backend has named the episodes already counted, the round does not run
            else if (before == GlobalRewardTimer.accumulatedTime) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            if (GlobalRewardTimer.rewardGranted) await { GlobalRewardTimer.showRewardDialog.value || !GlobalRewardTimer.rewardGranted }
            if (GlobalRewardTimer.showRewardDialog.value) {
                rounds++
                GlobalRewardTimer.dismissRewardDialog()
            }
        }
        assertEquals(3, rounds)
        vm.requestWatchDurationPrizeInfo()
        await { prizes(RewardCategory.WatchDramaDuration)[0].canReceive }
        val before = balance()
        vm.requestWatchDurationPrize()
        await { prizes(RewardCategory.WatchDramaDuration)[0].isReceived }
        assertEquals(before + 0.01, balance(), 1e-9)
        assertFalse(prizes(RewardCategory.WatchDramaDuration)[1].canReceive)
    }
}
