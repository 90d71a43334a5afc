/*
 * Launch step for the daily sign-in popup. It runs only when a cached token exists, the tab config
 * has an "earn" tab and the stored sign-in date differs from today. It sets MainActivity's sheet
 * state to Closed, stores a finish callback and waits at most 2 seconds. On timeout the wait is
 * logged and still gives true, so each path returns true.
 */
package app.launch2

import android.content.Context
import android.util.Log
import app.ads.model.AdEvent
import app.launch.AppSession
import app.step.LaunchStep
import app.mytab.config.TabRegistry
import app.core.SharedPrefDelegate
import app.util.DeviceIds
import app.util.resumeOnce
import com.miroto.dmiao.activity.MainActivity
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

object SignInPopupTask : LaunchStep {
    override val name = "日签弹窗"

    override suspend fun execute(context: Context): Boolean {
        val tabConfigs = TabRegistry.loadTabs()
        // The tabs are loaded before the token check. Both the token and the tab conditions must
        // hold.
        val hasWelfare = AppSession.getCachedToken().isNotEmpty() && tabConfigs.isNotEmpty() &&
                (tabConfigs.find { it.key == "earn" } != null)
        // A missing preference reads as the default 0L.
        var todaySignIn by SharedPrefDelegate<Long>(
            keyProvider = { "today_sign_in" }, cls = Long::class.java, default = 0L
        )
        return if (hasWelfare && todaySignIn != DeviceIds.getTodayDate()) { // 开了签到，且用户今天还没签到
            val done = AtomicBoolean(false)
            // This inner return leaves execute directly, so the outer return only carries the else
            // branch's value.
            return try {
                withTimeout(2000L) {
                    suspendCancellableCoroutine { cont ->
                        (context as? MainActivity)?.currentSheetState()?.value = AdEvent.Closed
                        (context as? MainActivity)?.sheetFinishedState()?.value = {
                            resumeOnce(cont, true, done)
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                Log.d("MainLaunchChain", "日签弹窗 超时")
                // Setting done after the timeout means a later call of the stored finish callback
                // passes resumeOnce a flag that is already true.
                done.compareAndSet(false, true)
                true
            }
        } else {
            true
        }
    }
}
