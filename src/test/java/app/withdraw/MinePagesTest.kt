/*
 * Exercises the mine tab's Compose pages (login, nickname, settings, privacy, account deletion)
 * and the message view model, each against a backend started fresh in setUp. Pages are shown
 * inside a CompositionLocalProvider that supplies the app-wide view model, so page actions and the
 * test read the same user state. The me getter reads the backend's user for the cached token,
 * which confirms that a change reached the server. setUp also fetches the app settings and starts
 * the drama SDK, because login, logout and deletion are checked against that SDK's login flag.
 */
package app.withdraw

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.launch.AppSession
import app.state.LocalGlobalVM
import app.util.CacheUtil
import app.util.getGlobalVM
import backend.BackendServer
import backend.serveApp
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import com.miroto.dmiao.viewmodel.MessageViewModel
import com.miroto.newapi.cashback.gen.enums.MessageCategory
import com.miroto.newapi.cashback.gen.enums.MessageTemplateType
import com.miroto.newapi.cashback.gen.enums.PersonalizedType
import com.miroto.newapi.cashback.gen.enums.UserInfoState
import com.miroto.newapi.cashback.gen.enums.UserSexType
import com.miroto.newapi.cashback.gen.models.UserMessage
import com.yalantis.ucrop.UCropActivity
import net.config.ApiConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The mine tab's login and account pages against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class MinePagesTest {
    /**
     * An Android compose rule is used so tests can reach compose.activity for logout, the image
     * picker's results and the finishing checks.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var backend: BackendServer
    /**
     * Read on every access, so it follows the view model held by the application.
     */
    private val vm get() = app.getGlobalVM()
    /**
     * Null when no backend user matches the cached token. Tests that expect a user unwrap it with
     * !!.
     */
    private val me get() = backend.state.userByToken(AppSession.getCachedToken())

    @Before
    fun setUp() {
        backend = BackendServer().start()
        backend.serveApp(app)
        // the settings register WeChat with the share SDK; the drama SDK takes the user's login
        AppSession.fetchAppSetting().blockingFirst()
        // Started with an empty callback. Tests only read the SDK's login flag afterwards.
        DJXSdk.init(app, "SDK_Setting_5680671.json", DJXSdkConfig.Builder().build())
        DJXSdk.start { _, _, _ -> }
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Wraps each page in the provider so that LocalGlobalVM resolves to the same vm the test
     * inspects.
     */
    private fun show(page: @Composable () -> Unit) =
        compose.setContent { CompositionLocalProvider(LocalGlobalVM provides vm) { page() } }

    /**
     * Idles the main looper on each poll so network replies are handled, and gives up after 5000
     * ms.
     */
    private fun until(done: () -> Boolean) = compose.waitUntil(5000) {
        shadowOf(Looper.getMainLooper()).idle()
        done()
    }

    /**
     * Matches text as a substring, so a value inside a longer label also counts.
     */
    private fun waitForText(text: String) =
        until { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Signs in through the view model's profile update with a fresh open id. ok stays null until
     * the callback runs, and then it must be true.
     */
    private fun signIn() {
        var ok: Boolean? = null
        vm.updateProfile("小明", "", "wx-mine-" + System.nanoTime()) { ok = it }
        until { ok != null }
        assertEquals(true, ok)
    }

    @Test
    fun wechatLoginReportsSuccessOnlyWhenTheBackendTakesItAndLogoutClearsTheUser() {
        var loggedIn = 0
        show { LoginScreen { loggedIn++ } }
        // the backend unreachable: no success is reported
        ApiConfig.getDefault().setApiHost("http://127.0.0.1:1")
        compose.onNodeWithText("微信登录").performClick()
        until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(0, loggedIn)
        assertNull(vm.userInfoLiveData.value)

        // Points the app back at the running backend for the second attempt.
        ApiConfig.getDefault().setApiHost(backend.url)
        compose.onNodeWithText("微信登录").performClick()
        until { loggedIn == 1 }
        // The view model's user must be the one the backend created for this login.
        assertEquals(me!!.id, vm.userInfoLiveData.value!!.id)
        assertTrue(me!!.nick!!.startsWith("微信用户"))
        assertTrue(DJXSdk.service()!!.isLogin)

        // Logout must clear the view model's user, empty the cached token and sign the SDK out.
        LogoutAction(vm, compose.activity).invoke()
        assertNull(vm.userInfoLiveData.value)
        assertEquals("", AppSession.getCachedToken())
        assertFalse(DJXSdk.service()!!.isLogin)
    }

    @Test
    fun nicknameIsRefusedWhenEmptyAndSavedOtherwise() {
        signIn()
        show { ModifyNameScreen() }
        waitForText("保存")
        // Replacing the text with an empty string leaves the nickname field empty before saving.
        compose.onNode(hasSetTextAction()).performTextReplacement("")
        compose.onNodeWithText("保存").performClick()
        until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("昵称无效，长度需在4到20个字符之间。", ShadowToast.getTextOfLatestToast())
        // The refused save leaves the backend nickname as set by signIn.
        assertEquals("小明", me!!.nick)

        compose.onNode(hasSetTextAction()).performTextReplacement("追剧的小明")
        compose.onNodeWithText("保存").performClick()
        // Waits for the view model first, then confirms that the backend stored the same name.
        until { vm.userInfoLiveData.value?.nickName == "追剧的小明" }
        assertEquals("追剧的小明", me!!.nick)
    }

    @Test
    fun messagesComeInPagesOfTwenty() {
        signIn()
        // Adds 25 messages straight into the backend user, numbered 0 to 24, with number 24 added
        // last.
        repeat(25) { me!!.messages += UserMessage(MessageCategory.SystemMessage, MessageTemplateType.WithdrawalMessage, "系统消息$it", null, null, "2026-01-01") }
        val model = MessageViewModel()
        // true asks for the first page, which holds 20 messages.
        model.loadMessages(true)
        until { !model.uiState().value.isRefreshing }
        assertEquals(20, model.uiState().value.items.size)
        // The first item is message 24, the last one added, so the newest come first.
        assertEquals("系统消息24", model.uiState().value.items.first().msgText)
        // 20 of the 25 are loaded, so more remain.
        assertTrue(model.canLoadMore())
        // false asks for the next page. It brings the last 5, making 25, after which no more can
        // load.
        model.loadMessages(false)
        until { model.uiState().value.items.size == 25 }
        assertFalse(model.canLoadMore())
        assertEquals("系统消息0", model.uiState().value.items.last().msgText)
    }

    @Test
    fun genderFromTheSheetAndACroppedAvatarReachTheBackend() {
        signIn()
        show { SettingsScreen() }
        compose.onNodeWithText("我的性别").performClick()
        waitForText("选择性别")
        compose.onNodeWithText("女").performClick()
        // Both the backend user and the view model must show the new gender.
        until { me!!.sex == UserSexType.Female && vm.userInfoLiveData.value?.userSex == UserSexType.Female }
        waitForText("女")

        // the picker hands over a 300 x 200 image, the crop screen squares it, the page uploads it
        val picked = File(app.filesDir, "picked.png")
        // Writes a 300 x 200 PNG for the picker's result to point at.
        picked.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        compose.onNodeWithText("修改头像").performClick()
        val page = shadowOf(compose.activity)
        // The click starts a GET_CONTENT request for a result, which the activity's shadow
        // captures instead of running it.
        val pick = page.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // Answers the pick with the file's Uri as if a picker had returned it.
        page.receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The page then starts the crop screen for a result, again captured by the shadow.
        val cropIntent = page.nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropIntent).setup().get()
        // Walks the crop screen's view tree by position: the content's first child, then that
        // layout's second child, whose second child is clicked next.
        val bar = crop.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).let { (it as LinearLayout).getChildAt(1) as LinearLayout }
        bar.getChildAt(1).performClick() // 确定
        // Hands the crop screen's result code and intent back to the page as its result.
        page.receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // The backend stores the avatar under /static/avatar/, while the view model holds the
        // backend URL joined with that path.
        until { me!!.head?.startsWith("/static/avatar/") == true && vm.userInfoLiveData.value?.userHead == backend.url + me!!.head }
        // The backend keeps uploaded bytes keyed by file name, the last path segment of the stored
        // head.
        val uploaded = backend.state.avatars.getValue(me!!.head!!.substringAfterLast('/'))
        // inJustDecodeBounds reads only the size and decodes no pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.size, options)
        // The 300 x 200 image arrives as a 132 x 132 square.
        assertEquals(132 to 132, options.outWidth to options.outHeight)
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun clearCacheEmptiesTheCacheDirAndShowsTheNewSize() {
        // Puts 3000 bytes in a subfolder of the cache directory so the shown size is not empty.
        File(app.cacheDir, "video/part.bin").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(3000))
        show { SettingsScreen() }
        // Waits for the size computed the same way the page formats it.
        waitForText(CacheUtil.formatSize(CacheUtil.totalCacheSize(app)))
        compose.onNodeWithText("清理缓存").performScrollTo().performClick()
        waitForText("清理完毕")
        assertEquals(0L, CacheUtil.totalCacheSize(app))
        // listFiles may return null, so null and an empty array both pass.
        assertTrue(app.cacheDir.listFiles().isNullOrEmpty())
    }

    @Test
    fun theRecommendationSwitchChangesTheBackendUser() {
        signIn()
        assertEquals(PersonalizedType.Recommend, me!!.recommend)
        show { PrivacySettingScreen() }
        // The first toggle on the privacy page is taken as the recommendation switch.
        val switch = compose.onAllNodes(isToggleable()).onFirst()
        switch.assertIsOn().performClick()
        // Both the backend user and the view model must switch to not recommended.
        until { me!!.recommend == PersonalizedType.NotRecommend && vm.userInfoLiveData.value?.personalizedRecommend == PersonalizedType.NotRecommend }
        switch.assertIsOff()
    }

    @Test
    fun teenagerModeIsKeptAndTurnsOffOnlyWithItsPassword() {
        // Teenager mode is read back from this preference file to check that it persists.
        val prefs = app.getSharedPreferences("save_canch", Context.MODE_PRIVATE)
        show { PrivacySettingScreen() }
        // The last toggle on the page is taken as the teenager-mode switch.
        val switch = compose.onAllNodes(isToggleable()).onLast()
        // Types a password into the dialog's field and presses the confirm button.
        fun confirm(password: String) {
            compose.onNode(hasSetTextAction()).performTextReplacement(password)
            compose.onNodeWithText("确定").performClick()
        }
        switch.performClick()
        // Turning the mode on sets the password to 1234 and stores the flag as true.
        confirm("1234")
        switch.assertIsOn()
        assertTrue(prefs.getBoolean("is_teenager_mode", false))
        switch.performClick()
        // A wrong password keeps the dialog open and leaves the switch on.
        confirm("4321")
        compose.onNodeWithText("验证密码后关闭").assertExists()
        switch.assertIsOn()
        // Only the password set earlier turns the mode off and clears the stored flag.
        confirm("1234")
        switch.assertIsOff()
        assertFalse(prefs.getBoolean("is_teenager_mode", true))
    }

    @Test
    fun unsubscribeDeletesTheAccountAndLogsOut() {
        signIn()
        val user = me!!
        show { UnsubscribeScreen() }
        // the round checkbox: the clickable beside the consent line with neither text nor description
        compose.onNode(hasClickAction() and hasAnySibling(hasText("勾选代表您已仔细阅读并同意以上内容")) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)).performClick()
        // Acknowledging the notice brings up the final confirmation prompt.
        compose.onNodeWithText("我已知晓").performClick()
        waitForText("是否立即注销账号")
        compose.onNodeWithText("立即注销").performClick()
        // The backend marks the user as unsubscribed, and the view model drops its user.
        until { user.state == UserInfoState.Unsub && vm.userInfoLiveData.value == null }
        // Deletion also empties the cached token and signs the drama SDK out, and the page
        // finishes.
        assertEquals("", AppSession.getCachedToken())
        assertFalse(DJXSdk.service()!!.isLogin)
        assertTrue(compose.activity.isFinishing)
    }
}
