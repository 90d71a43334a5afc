/*
 * Blocks further clicks on all views until the current main-loop message finishes.
 */
package app.core

import android.view.View

object ClickDebouncer {
    @Volatile private var ready = true
    private val resetReady = Runnable { ready = true }

    fun tryClick(view: View): Boolean {
        if (!ready) return false
        ready = false
        view.post(resetReady)
        return true
    }
}
