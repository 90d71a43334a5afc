/*
 * Checks helpers of the base library under Robolectric: how the event bus keys its channels, how
 * SharedPrefDelegate keeps values, the night-resource lookup, two-decimal flooring and running
 * work on the main thread. setUp gives ActivityStackManager the application before each test. The
 * night-mode test depends on this, because it checks that the activity it builds is the one the
 * manager reports as top.
 */
package com.miroto.base2

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.core.SharedPrefDelegate
import app.util.floorTo2Decimals
import app.util2.runOnMainThreadBlock
import com.miroto.base2.bus.LiveEventBus
import com.miroto.base2.extentions.registerLocalBroadcast
import com.miroto.base2.extentions.resolveNightResource
import com.miroto.base2.extentions.unregisterReceiver
import com.miroto.base2.manager.ActivityStackManager
import com.miroto.dmiao.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class BaseLibraryTest {

    /**
     * Runs before every test so that activities built later in a test are tracked by
     * ActivityStackManager.
     */
    @Before
    fun setUp() {
        ActivityStackManager.init(ApplicationProvider.getApplicationContext<Application>())
    }

    @Test
    fun busChannelsAreKeyedByKeyOnly() {
        // Collects each delivered value in order, so the assertions can tell a missed post from a
        // duplicate delivery.
        val got = mutableListOf<Boolean>()
        // registered with one class (the primitive boolean) ...
        val observer = registerLocalBroadcast("DJXSdkSuccess", Boolean::class.java) { got += it }
        // ... and posted with another, as DjxManager does (the boxed Boolean)
        LiveEventBus.getInstance().get("DJXSdkSuccess", Boolean::class.javaObjectType).post(true)
        // A single true, delivered once, shows that the primitive class and the boxed class lead
        // to the same channel.
        assertEquals(listOf(true), got)

        // the key-only form removes an observer registered with a type
        unregisterReceiver("DJXSdkSuccess", observer)
        // After unregistering, this post must reach no one.
        LiveEventBus.getInstance().get("DJXSdkSuccess", Boolean::class.javaObjectType).post(false)
        // The list is still only [true], so false was not delivered.
        assertEquals(listOf(true), got)
    }

    /**
     * Each property is stored under the key its lambda returns, with a value class and a default.
     * A second Prefs instance sees the first one's writes, so the values are not held per object.
     */
    private class Prefs {
        var token: String by SharedPrefDelegate({ "token" }, String::class.java, "")
        var testVersion: Int by SharedPrefDelegate({ "test_version" }, Int::class.javaObjectType, 100)
        /**
         * Uses the primitive Long class, while the other properties use boxed classes, so both
         * forms are covered.
         */
        var agreedAt by SharedPrefDelegate({ "IS_AGREEMENT" }, Long::class.java, 0L)
        var showHidden by SharedPrefDelegate({ "show_hidden_entry" }, Boolean::class.javaObjectType, false)
    }

    @Test
    fun sharedPrefDelegateKeepsValuesAndTypesAcrossInstances() {
        // Before any write, each property returns its default: "", 100 and 0L.
        val first = Prefs()
        assertEquals("", first.token)
        assertEquals(100, first.testVersion)
        assertEquals(0L, first.agreedAt)
        first.token = "t-1"
        first.testVersion = 7
        // This value is above Int.MAX_VALUE, so a store that narrowed it to Int would fail the
        // read-back.
        first.agreedAt = 1_700_000_000_000L
        first.showHidden = true

        // A fresh instance must read back every value the first one wrote, including the Boolean.
        val second = Prefs()
        assertEquals("t-1", second.token)
        assertEquals(7, second.testVersion)
        assertEquals(1_700_000_000_000L, second.agreedAt)
        assertEquals(true, second.showHidden)
    }

    @Test
    fun dayModeKeepsTheResource() {
        // Without the night qualifier, the id comes back unchanged.
        assertEquals(R.mipmap.ic_star, resolveNightResource(R.mipmap.ic_star))
    }

    @Test
    @Config(qualifiers = "night")
    fun nightModePicksTheNightTwinOfTheTopActivity() {
        // setup() drives the activity to resumed, so it becomes the top activity that the lookup
        // uses.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        assertSame(activity, ActivityStackManager.getTopActivity())
        assertEquals(R.mipmap.ic_star_night, resolveNightResource(R.mipmap.ic_star))
        // without a twin the original id stays
        assertEquals(R.mipmap.arrow_right, resolveNightResource(R.mipmap.arrow_right))
    }

    @Test
    fun amountsFloorToWholeCents() {
        assertEquals(0.29, 0.29.floorTo2Decimals(), 0.0) // 0.29 * 100 is 28.999999999999996 in binary
        // Flooring goes toward negative infinity: -1.231 * 100 = -123.1, floored to -124, then
        // divided by 100 gives -1.24, not -1.23.
        assertEquals(-1.24, (-1.231).floorTo2Decimals(), 0.0)
    }

    @Test
    fun runOnMainThreadRunsTheWorkOnTheMainThread() {
        // The list is synchronized because a worker thread also touches it while the test thread
        // reads it.
        val ran = Collections.synchronizedList(mutableListOf<Thread>())
        // This call is made from the test's own main-looper thread.
        runOnMainThreadBlock { ran += Thread.currentThread() }
        // From a worker thread, the block has to be posted to the main looper. join() only waits
        // for the worker, not for the block itself.
        Thread { runOnMainThreadBlock { ran += Thread.currentThread() } }.apply { start(); join() }
        // Drains the main looper so the block posted by the worker has run before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        // Two entries, both the main thread, show that each call ran exactly once and on the main
        // thread.
        assertEquals(listOf(Looper.getMainLooper().thread, Looper.getMainLooper().thread), ran.toList())
    }
}
