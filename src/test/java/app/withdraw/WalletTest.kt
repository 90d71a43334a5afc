/*
 * Runs MyWalletActivity against a local backend for a freshly signed-in user. It covers binding an
 * Alipay or WeChat account through the account page, and a withdrawal the balance covers versus
 * one it does not. Each test assigns wallet, either through openBinding or by launching the
 * activity itself, so tearDown can close it. Backend state is seeded and read through me, resolved
 * from the cached token. UI waits go through waitForText because loading spinners keep Compose
 * from falling idle.
 */
package app.withdraw

import android.app.Application
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.launch.AppSession
import backend.BackendServer
import androidx.activity.compose.setContent
import com.miroto.dmiao.activity.MyWalletActivity
import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType
import com.miroto.newapi.cashback.gen.models.SetWithdrawAccountInfoReq
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The wallet (MyWalletActivity) against the backend replacement: accounts and withdrawals. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var backend: BackendServer
    /**
     * lateinit, so tearDown's close throws if a test never assigned it.
     */
    private lateinit var wallet: ActivityScenario<MyWalletActivity>
    /**
     * Resolved on each read from the token cached by the login in setUp.
     */
    private val me get() = backend.state.me(AppSession.getCachedToken())

    @Before
    fun setUp() {
        // A fresh open id per test signs in a new user, so earlier binds and balances do not carry
        // over.
        backend = startBackendAndLogin(app, "wx-wallet-" + System.nanoTime())
    }

    @After
    fun tearDown() {
        // a wallet left open keeps its pages (and their loading) alive into the next test
        wallet.close()
        backend.stop()
    }

    /** Opens the wallet's account page and the bind form of its [card]th account (0 Alipay, 1 WeChat). */
    private fun openBinding(card: Int) {
        wallet = ActivityScenario.launch(MyWalletActivity::class.java)
        compose.waitForText("账号管理")
        // Scrolls the entry into view before clicking it.
        compose.onNodeWithText("账号管理").performScrollTo().performClick()
        compose.waitForText("点击绑定")
        // Both account cards show the same label, so the index picks the card.
        compose.onAllNodesWithText("点击绑定")[card].performClick()
    }

    @Test
    fun alipayBindRefusesAnEmptyFieldAndStoresAFilledForm() {
        openBinding(0)
        compose.waitForText("请输入支付宝账号")
        // The fields in order: account, real name, ID number.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("13812345678")
        fields[1].performTextInput("张三")
        // With the ID number still empty, save stays disabled.
        compose.onNodeWithText("保存").assertIsNotEnabled()
        fields[2].performTextInput("110101199001011234")
        compose.onNodeWithText("保存").assertIsEnabled().performClick()

        // back on the account page, the card shows the stored account
        compose.waitForText("张* 110************1234")
        compose.onNodeWithText("13812345678").assertExists()
        assertEquals("张三", me.account.aliPayRealName)
        assertEquals("110101199001011234", me.account.aliPayIdentityNum)
    }

    @Test
    fun wechatBindTakesTheAuthorisedAccountWithTheFilledForm() {
        AppSession.fetchAppSetting().blockingFirst() // the settings register WeChat with the share SDK
        openBinding(1)
        compose.waitForText("点击绑定微信账号")
        // After authorisation the form shows the WeChat nickname, awaited here by its prefix.
        compose.onNodeWithText("点击绑定微信账号").performClick()
        compose.waitForText("微信用户")
        // This form has only two fields, real name and ID number; the account comes from the
        // authorisation.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("张三")
        fields[1].performTextInput("110101199001011234")
        compose.onNodeWithText("保存").assertIsEnabled().performClick()

        compose.waitForText("张* 110************1234")
        assertEquals("张三", me.account.weChatRealName)
        assertTrue(me.account.weChatAccount!!.isNotEmpty() && me.account.weChatNickName!!.startsWith("微信用户"))
    }

    @Test
    fun aWithdrawalWithinTheBalanceLowersItAndOneBeyondItIsRefused() {
        // The balance of 0.4 covers the 0.3 option but not the 0.5 one, and 0.4 - 0.3 leaves the
        // 0.1 checked below.
        me.balance = 0.4
        me.comments = 1 // 5星好评1次 -> 0.3 元
        me.packetsTotal = 10 // 拆视频红包10个 -> 0.5 元
        // Binds an Alipay account directly in the backend so the withdrawal has a target without
        // going through the form.
        backend.state.setAccount(me, SetWithdrawAccountInfoReq(WithdrawAccountType.AliPay, "a@b.cn", "a@b.cn", "张三", null))
        wallet = ActivityScenario.launch(MyWalletActivity::class.java)
        // The balance is shown with two decimals, so 0.4 appears as 0.40.
        compose.waitForText("0.40")
        compose.onNodeWithText("支付宝").performScrollTo().performClick()

        // The options sit in a scrollable list, so it is scrolled until the option's node exists.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("拆视频红包10个"))
        compose.onNodeWithText("拆视频红包10个").performClick()
        compose.onNodeWithText("立即提现").performScrollTo().performClick()
        // The 0.5 request exceeds the balance and is refused.
        compose.waitForText("余额不足")
        compose.onNodeWithText("好的").performClick()
        // The refused request leaves the balance untouched; 1e-9 absorbs floating-point error.
        assertEquals(0.4, me.balance, 1e-9)

        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("5星好评1次"))
        compose.onNodeWithText("5星好评1次").performClick()
        compose.onNodeWithText("立即提现").performScrollTo().performClick()
        compose.waitForText("提现申请已提交")
        compose.onNodeWithText("好的").performClick()
        // The page shows the balance after the withdrawal: 0.4 - 0.3 = 0.1.
        compose.waitForText("0.10")
        assertEquals(0.1, me.balance, 1e-9)

        // the wallet flow's expense page lists it
        wallet.onActivity { it.setContent { WalletFlowScreen(initialPage = 1) } }
        compose.waitForText("提现到支付宝")
    }
}
