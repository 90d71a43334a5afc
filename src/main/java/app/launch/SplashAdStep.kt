/*
 * Launch step that shows the splash ad only if splashActive is set, GlobalInitTask is not yet
 * initialized and remote config does not mask the open-screen position (a null answer counts as
 * not masked). It suspends until LauncherActivity reports the splash finished or 10 s pass, and
 * returns true on every path.
 */
package app.launch

import android.content.Context
import android.util.Log
import app.ads.model.AdPosition
import com.miroto.dmiao.activity.LauncherActivity
import java.util.concurrent.atomic.AtomicBoolean
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.step.LaunchStep

/**
 * 加载开屏广告（超时默认true）
 */
object SplashAdStep : LaunchStep {
    override val name = "加载开屏广告"
    /**
     * Written by SpecialSdkInitStep from its SDK callback; false skips the splash.
     */
    var splashActive = false
    
    override suspend fun execute(context: Context): Boolean {
        if (splashActive && !GlobalInitTask.isInitialized) {
            if (RemoteConfig.isMaskAdTrackPosition(AdPosition.OPEN_SCREEN) == true) {
                return true
            }
            val safeContext = context as? LauncherActivity
            safeContext?.setSplashShowing(true)
            // The timer and the finished callback both compare-and-set this flag, so only the
            // first of them resumes the continuation.
            val executed = AtomicBoolean(false)
            return suspendCancellableCoroutine { continuation ->
                val job = safeContext?.lifecycleScope?.launch {
                    delay(10000)
                    if (executed.compareAndSet(false, true)) {
                        Log.d("LaunchChain", "$name 超时")
                        continuation.resume(true)
                    }
                }
                
                // Once the splash is on screen the 10 s timer is cancelled, so only the finished
                // callback can end the wait.
                safeContext?.splashShownCallback?.value = { job?.cancel() }
                safeContext?.splashFinishedCallback?.value = {
                    if (executed.compareAndSet(false, true)) {
                        job?.cancel()
                        continuation.resume(true)
                    }
                }
            }
        }
        return true
    }
}
