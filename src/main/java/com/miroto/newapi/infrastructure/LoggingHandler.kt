package com.miroto.newapi.infrastructure

import kotlinx.coroutines.CoroutineExceptionHandler

import android.util.Log

import androidx.annotation.Keep

import app.core.MainThreadUtils.isMainThread

import java.util.concurrent.CancellationException

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

@Keep
class LoggingHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        // Coroutine cancellation throws this java.util.concurrent type, so cancellations skip the
        // error log but still print their stack trace.
        if (exception !is CancellationException) {
            Log.e("LoggingHandler", exception.message, exception)
        }
        val thread = Thread.currentThread()
        // Either handler installed here resets the thread's handler and then forwards the throwable
        // to the handler the thread falls back to.
        if (!isMainThread()) {
            val old = thread.uncaughtExceptionHandler
            var new = old
            if (new == null) {
                new = ClearUncaughtHandler.DEFAULT
            } else {
                // restores the previous handler once the thread dies with an uncaught exception, and
                // hands the exception on to it
                new = Thread.UncaughtExceptionHandler { t, e ->
                    t.uncaughtExceptionHandler = old
                    old.uncaughtException(t, e)
                }
            }
            thread.uncaughtExceptionHandler = new
        }
    }

    /**
     * It is stateless, so the single shared DEFAULT instance serves every thread.
     */
    class ClearUncaughtHandler : Thread.UncaughtExceptionHandler {
        companion object {
            val DEFAULT = ClearUncaughtHandler()
        }
        override fun uncaughtException(t: Thread, e: Throwable) {
            t.uncaughtExceptionHandler = null
            t.threadGroup?.uncaughtException(t, e)
        }
    }

}
