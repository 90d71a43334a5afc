/*
 * Holds lazily created coroutine pieces shared by the app: a LoggingHandler, a named background
 * scope built from it, and the IO dispatcher. Thread checks compare loopers, and the launch
 * helpers either run work on IO or route it to the main thread.
 */
package app.util2

import android.os.Looper
import kotlinx.coroutines.CoroutineName
import app.coroutine.CoroutineContexts
import com.miroto.newapi.infrastructure.LoggingHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

private val loggingHandlerLazy = lazy {
    LoggingHandler()
}

/**
 * Built on first access, and reading it also creates the LoggingHandler through the loggingHandler
 * getter.
 */
private val backgroundScopeLazy = lazy {
    CoroutineContexts.defaultContext +
            CoroutineName("background") +
            loggingHandler
}


private val ioDispatcherLazy = lazy {
    Dispatchers.IO
}
val backgroundScope get() = backgroundScopeLazy.value
val ioDispatcher get() = ioDispatcherLazy.value
val loggingHandler get() = loggingHandlerLazy.value

/**
 * A thread with no looper gets null here, so it counts as not main.
 */
val isNotMainThread: Boolean get() = Looper.myLooper() != Looper.getMainLooper()

val isMainThread: Boolean get() = Looper.myLooper() === Looper.getMainLooper()

/**
 * Always dispatches on IO, whatever dispatcher the given scope carries, and returns the started
 * Job.
 */
fun launch(scope: CoroutineScope = backgroundScope, block: suspend CoroutineScope.() -> Unit) =
    scope.launch(ioDispatcher, block = block)


// Off the main thread the work is moved to the main dispatcher; on it, it runs directly.
fun runOnMainThread(runnable: Runnable) {
    if (isNotMainThread) {
        backgroundScope.launch(Dispatchers.Main) {
            runnable.run()
        }
    } else {
        runnable.run()
    }
}

/**
 * Wraps the lambda and follows the same rule as runOnMainThread, so it runs directly on the main
 * thread.
 */
fun runOnMainThreadBlock(runnable: () -> Unit) {
    runOnMainThread(Runnable(runnable))
}
