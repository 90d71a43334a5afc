package app.base

import app.util.DebugHelper

/** Whether the SDKs run in debug mode: only in a debuggable build of the app. */
object AdSwitch {
    fun isShow(): Boolean = runCatching { DebugHelper.isDebug() }.getOrDefault(false)
}
