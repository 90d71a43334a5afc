/*
 * Runs the app from its start: it builds LauncherActivity, taps an agreement button, follows the
 * started intent to MainActivity, and clicks through the tabs while checking which pager fragment
 * is visible. System properties and ApiConfig send every request to the local BackendServer.
 * runUntil advances the main looper in 100 ms steps so that background replies can land, and show
 * prints the texts that each screen holds.
 */
package app.launch

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.miroto.dmiao.activity.LauncherActivity
import com.miroto.dmiao.activity.MainActivity
import net.config.ApiConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app from its start: LauncherActivity, the privacy agreement, the launch chain and the splash,
 * then the main screen with its tabs, against the backend replacement. Run by itself
 * (`mvn -B test -Dtest=StartUpTest`), it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val backend = BackendServer().start()

    @Before
    fun pointAtBackend() {
        // Both URLs point at the same local server; the IP lookup gets its path and query
        // appended.
        System.setProperty("app.server.url", backend.url)
        System.setProperty("app.iplocation.url", backend.url + "/json/?lang=zh-CN")
        ApiConfig.getDefault().setApiHost(backend.url)
    }

    @After
    fun stop() = backend.stop()

    /** Runs the main looper (and its clock) until [done], letting background replies arrive. */
    private fun runUntil(seconds: Int = 30, done: () -> Boolean): Boolean {
        // The default 30 seconds gives 300 rounds of 100 ms of looper time, and the short real
        // sleep lets background threads deliver; the final done() call still counts a result that
        // lands on the last step.
        repeat(seconds * 10) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        return done()
    }

    private fun show(screen: String) {
        val texts = mutableListOf<String>()
        // Collects every Text semantics value depth-first from each root, so dialogs and popups on
        // roots of their own are included.
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::walk)
        }
        compose.onAllNodes(androidx.compose.ui.test.isRoot()).fetchSemanticsNodes().forEach(::walk)
        println("== $screen: ${texts.joinToString(" | ")}")
    }

    /**
     * Pops the next intent Robolectric recorded as started, or null when none was started.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun agreeingRunsTheChainToTheMainScreenWhoseTabsSwitch() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        compose.waitForIdle()
        show("启动页")
        compose.onNodeWithText("同意").performClick()

        var main: Intent? = null
        // Agreeing starts the chain, which ends by starting MainActivity; runUntil polls for that
        // intent and keeps it in main.
        assertTrue(runUntil { nextStarted()?.also { main = it } != null })
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        // The launcher finishes itself after handing off.
        assertTrue(launcher.get().isFinishing)

        // The main screen is built from the captured intent.
        val mainActivity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        // A done that is always false just runs five seconds of looper time.
        runUntil(5) { false }
        compose.waitForIdle()
        show("主界面")
        // the post-launch chain opens the newbie red-packet sheet (NewbieRedPacketStep), the backend's settings having it on
        compose.onAllNodesWithText("新用户专享红包").onFirst().assertExists()
        // Each tab title is paired with the tag suffix of the fragment expected to be visible
        // after its click.
        for ((tab, key) in listOf("广场" to "square", "福利" to "earn", "我的" to "mine", "刷剧" to "short")) {
            compose.onAllNodesWithText(tab).onFirst().performClick()
            runUntil(2) { false }
            compose.waitForIdle()
            show(tab)
            // the tab's page is the one fragment of the pager that shows
            val shown = mainActivity.supportFragmentManager.fragments.filter { it.tag?.startsWith("tab_") == true && !it.isHidden }
            // Exactly one unhidden tab_ fragment must remain, and it must be the clicked tab's.
            assertEquals(listOf("tab_$key"), shown.map { it.tag })
        }
    }

    @Test
    fun disagreeingLeavesTheApp() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        compose.waitForIdle()
        compose.onNodeWithText("不同意").performClick()
        // Refusing finishes the launcher without starting any activity.
        assertTrue(launcher.get().isFinishing)
        assertEquals(null, nextStarted())
    }
}
