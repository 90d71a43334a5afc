package com.miroto.dmiao.activity

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.launch.AppSession
import backend.BackendServer
import backend.serveApp
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import com.miroto.newapi.cashback.gen.models.WatchDramaReq
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My videos as MineScreen opens it: the history page, then clearing it. */
@RunWith(RobolectricTestRunner::class)
class MyVideosActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitFor(text: String, present: Boolean = true) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present
    }

    @Test
    fun historyPageShowsWatchedDramasOfBothSourcesAndClears() {
        val backend = BackendServer().start()
        val app = ApplicationProvider.getApplicationContext<Application>()
        backend.serveApp(app)
        DJXSdk.init(app, "SDK_Setting_5680671.json", DJXSdkConfig.Builder().build())
        DJXSdk.start { _, _, _ -> }
        shadowOf(Looper.getMainLooper()).idle()
        AppSession.loginWithWechat("tester", "", "lists-openid-2").blockingFirst()
        AppSession.jxService.watchDrama(WatchDramaReq(1013L, 1)).blockingFirst() // 云端时光
        val store = DJXSdk.service()
        store.javaClass.getDeclaredMethod("recordHistory", Long::class.java, Int::class.java)
            .apply { isAccessible = true }.invoke(store, 2004L, 2) // 午夜来电

        val mine = Robolectric.buildActivity(ComponentActivity::class.java).setup().get() // MineScreen's host
        MyVideosActivity.start(mine, 1)
        ActivityScenario.launch<MyVideosActivity>(shadowOf(mine).nextStartedActivity).use {
            waitFor("午夜来电")
            waitFor("云端时光")
            compose.onNodeWithText("清空").performClick()
            waitFor("午夜来电", present = false)
            waitFor("云端时光")
        }
        backend.stop()
    }
}
