/*
 * Exercises AppSession and GlobalVM against the local BackendServer, which setUp serves to the app
 * and tearDown stops. The cases: a WeChat login stores a token that a later GlobalVM uses to
 * refresh settings, user and account; a refused login reports false; failed responses show toasts
 * except on silent paths and for Unauthorization; and a non-debuggable build sends no request.
 * Results that arrive off the main thread are awaited with idleUntil or blockingFirst.
 */
package app.launch

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.ads.model.LoadResult
import backend.BackendServer
import backend.idleUntil
import backend.serveApp
import com.miroto.dmiao.viewmodel.GlobalVM
import com.miroto.newapi.cashback.gen.models.GetRedPacketInfoReq
import net.config.ApiConfig
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The session and GlobalVM as the app calls them, against the backend replacement on this machine. */
@RunWith(RobolectricTestRunner::class)
class AppSessionTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A fresh server for each test instance.
     */
    private val backend = BackendServer().start()

    @Before
    fun setUp() {
        backend.serveApp(app)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun wechatLoginStoresTheTokenAndRefreshFillsSettingsUserAndAccount() {
        val login = GlobalVM(app)
        login.updateProfile("小明", "http://x/h.jpg", "wx-open-1") {}
        // Account info arriving is taken as the sign that the login's loading is done, so the user
        // info is read only afterwards.
        idleUntil { login.accountInfoLiveData.value != null }
        assertEquals("小明", login.userInfoLiveData.value!!.nickName)
        assertTrue(AppSession.getCachedToken().isNotEmpty())

        // a fresh GlobalVM, as at the next start, fetches settings, user and account with the token
        val vm = GlobalVM(app)
        var failed = false
        // The lambda runs only on failure, so failed stays false when the refresh succeeds.
        vm.refreshUserData { failed = true }
        idleUntil { vm.accountInfoLiveData.value != null }
        assertFalse(failed)
        assertEquals("小明", vm.userInfoLiveData.value!!.nickName)
        // The id in the user LiveData matches the base info AppSession keeps for the logged-in
        // user.
        assertEquals(AppSession.getBaseInfo()!!.id, vm.userInfoLiveData.value!!.id)
        assertTrue(vm.settingsLiveData.value!!.otherInfoSetting!!.isNotEmpty())
        // the settings are kept as JSON, so they read back from the preference
        assertTrue(AppSession.getAppSettingJson().startsWith("{"))
        assertEquals(LoadResult.USER_ACCOUNT_OK, AppSession.fetchAccountInfo().blockingFirst())
    }

    @Test
    fun aRefusedWechatLoginCallsBackFalse() {
        var ok: Boolean? = null
        // no open id: the backend refuses the login
        GlobalVM(app).updateProfile("小明", "http://x/h.jpg", "") { ok = it }
        idleUntil { ok != null }
        assertEquals(false, ok)
    }

    @Test
    fun failedResponsesToastTheirMessageExceptOnSilentPathsAndForUnauthorized() {
        // A MockWebServer replaces the backend here so exact failing responses can be queued; they
        // are served in enqueue order, one per request below.
        val mock = MockWebServer()
        mock.enqueue(MockResponse().setBody("""{"Code":"Fail","Msg":"余额不足","IsSuccess":false,"RspTime":"","ReqId":""}"""))
        mock.enqueue(MockResponse().setResponseCode(500))
        mock.enqueue(MockResponse().setBody("""{"Code":"Fail","Msg":"活动已结束","IsSuccess":false,"RspTime":"","ReqId":""}"""))
        mock.start()
        // Points every service at the mock until the finally block shuts it down.
        ApiConfig.getDefault().setApiHost(mock.url("/").toString())
        try {
            assertFalse(AppSession.accountService.getUserAccountInfo().blockingFirst().isSuccess)
            idleUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("余额不足", ShadowToast.getTextOfLatestToast())

            // A 500 status becomes a response whose msg is the status code followed by fixed text,
            // and that msg is toasted too.
            assertEquals("500服务器异常", AppSession.appSettingService.getAppGlobalSetting("").blockingFirst().msg)
            idleUntil { ShadowToast.shownToastCount() == 2 }
            assertEquals("500服务器异常", ShadowToast.getTextOfLatestToast())

            // The red-packet call is a silent path: its failure adds no toast, so the count stays
            // at 2.
            AppSession.rewardService.getRedPacketInstantInfo(GetRedPacketInfoReq(1, "d")).blockingFirst()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(2, ShadowToast.shownToastCount())
            // each request went out inside the envelope, its body as BusParam
            val sent = (1..3).map { mock.takeRequest().body.readUtf8() }
            // The request fields are wrapped under BusParam, Level first and then TempDeviceNo.
            assertTrue(sent[2].contains("\"BusParam\":{\"Level\":1,\"TempDeviceNo\":\"d\"}"))
        } finally {
            mock.shutdown()
        }
        // no token: the backend answers Unauthorization, which shows nothing
        ApiConfig.getDefault().setApiHost(backend.url)
        assertEquals(LoadResult.USER_ACCOUNT_FAIL, AppSession.fetchAccountInfo().blockingFirst())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun outsideADebuggableBuildNoRequestGoesOutAndTheUserIsTold() {
        // Clearing FLAG_DEBUGGABLE with a bitwise and of its inverse leaves the other flags as
        // they were.
        app.applicationInfo.flags = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        val rsp = AppSession.appSettingService.getAppGlobalSetting("").blockingFirst()
        // The blocked request comes back as a NetWorkUnavailable response with no body, not as an
        // error.
        assertEquals("NetWorkUnavailable", rsp.code)
        assertNull(rsp.busParam)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast())
        // fetchAppSetting maps that failure to CASHBACK_FAIL.
        assertEquals(LoadResult.CASHBACK_FAIL, AppSession.fetchAppSetting().blockingFirst())
    }
}
