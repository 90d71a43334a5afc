/*
 * Launch step that starts SdkManager and waits up to 2000 ms for its callback. The callback stores
 * its success flag in SplashAdStep.splashActive, which SplashAdStep later reads, and on success it
 * preloads all ads. After a callback or a timeout the step returns true.
 */
package app.launch

import android.content.Context
import android.util.Log
import app.ads.model.AdPreloader
import app.util.resumeOnce
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import app.step.LaunchStep

/**
 * 初始化特殊SDK（超时默认true）
 */
object SpecialSdkInitStep : LaunchStep {
    override val name = "初始化特殊SDK"
    
    override suspend fun execute(context: Context): Boolean {
        val executed = AtomicBoolean(false)
        return try {
            withTimeout(2000) {
                suspendCancellableCoroutine { continuation ->
                    SdkManager.init(context, callback = { success ->
                        SplashAdStep.splashActive = success
                        if (SplashAdStep.splashActive) {
                            AdPreloader.preloadAll(context)
                        }
                        continuation.resumeOnce(true, executed)
                    })
                }
            }
        } catch (e: TimeoutCancellationException) {
            Log.e("LaunchChain", "初始化特殊SDK 超时")
            // Sets the same flag that resumeOnce receives, marking the step finished once the
            // timeout has fired.
            executed.compareAndSet(false,true)
            true // 下一环节
        }
    }
}
