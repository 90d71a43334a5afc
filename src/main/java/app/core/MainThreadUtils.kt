/*
 * Runs work on the main thread, inline when the caller is already on it and otherwise posted
 * through a lazily created main-looper handler.
 */
package app.core

import android.os.Handler
import android.os.Looper

/**
 * 简单封装主线程调度。
 */
object MainThreadUtils {

    private val mainHandlerLazy = lazy {
        Handler(Looper.getMainLooper())
    }

    val mainHandler by mainHandlerLazy

    /**
     * 判断当前线程是否主线程。
     */
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * 将 [runnable] 投递到主线程，已在主线程时直接执行。
     */
    fun postToMain(runnable: Runnable): Runnable {
        if (isMainThread()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
        // The returned runnable is the posted instance, so it can be passed to
        // mainHandler.removeCallbacks before it runs.
        return runnable
    }

    fun runOnMain(runnable: () -> Unit): Runnable {
        if (isMainThread()) {
            val sync = Runnable { runnable() }
            sync.run()
            return sync
        }
        val deferred = Runnable { runnable() }
        return postToMain(deferred)
    }
}
