/*
 * Holds process-wide coroutine helpers that are created lazily on first access: a logging handler,
 * a background scope built from the shared default context, and the IO dispatcher.
 */
package app.core

import com.miroto.newapi.infrastructure.LoggingHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import app.coroutine.CoroutineContexts
import kotlinx.coroutines.CoroutineName

object AppScopes {
    private val loggerLazy = lazy { LoggingHandler() }

    private val backgroundScopeLazy = lazy {
        // The logger is added as a context element, so the first read of backgroundScope also
        // creates the logger.
        CoroutineContexts.defaultContext + CoroutineName("background") + logger
    }

    private val ioDispatcherLazy = lazy { Dispatchers.IO }

    val logger: LoggingHandler by loggerLazy
    val backgroundScope: CoroutineScope by backgroundScopeLazy
    val ioDispatcher: CoroutineDispatcher by ioDispatcherLazy

    /**
     * Dispatchers.Main replaces the scope's own dispatcher for the launched job.
     */
    fun launchOnMain(
        scope: CoroutineScope = backgroundScope,
        block: suspend CoroutineScope.() -> Unit
    ): Job = scope.launch(Dispatchers.Main, block = block)
}
