/*
 * Provides one app-wide coroutine scope for background work, reachable directly or through
 * defaultContext.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/** 应用级的后台协程作用域：Default 调度器，子任务失败互不影响 */
object CoroutineContexts : CoroutineScope {
    /**
     * Nothing shown here cancels this scope.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default

    /**
     * Returns this same scope, not a new one.
     */
    val defaultContext: CoroutineScope get() = this
}
