/*
 * Holds two helpers shared by the draw tests, plus one feed test. djx turns the SDK service's
 * callback calls into a plain return value by draining the main looper. startDramaSdk registers
 * the activity stack and then initialises and starts the SDK through DjxManager. The feed test
 * hosts FragmentContainerWrapperFragment in a bare FragmentActivity and checks the recommended
 * feed: its overlay, its favourite button and opening DramaDetailActivity.
 */
package draw

import android.app.Application
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.util.DjxManager
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.miroto.base2.manager.ActivityStackManager
import com.miroto.dmiao.activity.DramaDetailActivity
import com.miroto.dmiao.fragment.FragmentContainerWrapperFragment
import com.miroto.dmiao.fragment.ShortTabDramaDrawFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Calls the stand-in SDK service and returns what its callback got (callbacks come on the main thread). */
internal fun <T> djx(call: (IDJXService, IDJXService.IDJXCallback<T>) -> Unit): T {
    // Stays null until onSuccess runs.
    var result: T? = null
    call(DJXSdk.service(), object : IDJXService.IDJXCallback<T> {
        override fun onSuccess(data: T, others: DJXOthers?) { result = data }
        // An SDK error fails the calling test at once, with the SDK's message.
        override fun onError(error: DJXError) = throw AssertionError(error.msg)
    })
    // Lets a callback posted to the main looper run before returning. If none arrived by then, the
    // !! below throws.
    shadowOf(Looper.getMainLooper()).idle()
    return result!!
}

internal fun startDramaSdk() {
    val app = ApplicationProvider.getApplicationContext<Application>()
    ActivityStackManager.init(app)
    // The SDK is initialised before it is started.
    DjxManager.initSdk(app)
    DjxManager.startSdk()
    // Drains the main looper so that the SDK's start has finished before the test goes on.
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class DrawFeedTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun feedShowsDramasAndItsOverlayFavouritesAndOpensTheDetail() {
        startDramaSdk()
        // The first drama of a one-item recommend page is what the feed's first page is expected
        // to show.
        val top = djx<List<DJXDrama>> { s, cb -> s.requestAllDramaByRecommend(1, 1, cb) }[0]
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val wrapper = FragmentContainerWrapperFragment.create("draw_recommend")
        // commitNow adds the wrapper at once, so its child fragment can be checked right after the
        // looper is idle.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, wrapper).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // The wrapper places its child fragment under the same tag it was created with.
        assertTrue(wrapper.childFragmentManager.findFragmentByTag("draw_recommend") is ShortTabDramaDrawFragment)

        // the first page of the feed is the most favourited drama, with the app's overlay on it
        compose.onNodeWithText(top.title).assertExists()
        // the right column's buttons: favourite, then share
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[0].performClick()
        compose.waitForIdle()
        // After the click, the SDK's favourite list holds exactly the top drama.
        val favourites = djx<List<DJXDrama>> { s, cb -> s.getFavorList(1, 10, cb) }
        assertEquals(listOf(top.id), favourites.map { it.id })
        // Once favourited, the 追剧 text is no longer shown.
        compose.onNodeWithText("追剧").assertDoesNotExist()

        compose.onNodeWithText("全集免费看", substring = true).performClick()
        // Robolectric records the detail intent instead of launching it; its target class is
        // checked below.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DramaDetailActivity::class.java.name, started.component?.className)
    }
}
