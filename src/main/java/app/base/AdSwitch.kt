package app.base

import android.content.pm.ApplicationInfo
import com.miroto.base2.manager.ActivityStackManager

/** Whether the SDKs run in debug mode: only in a debuggable build of the app. */
object AdSwitch {
    fun isShow(): Boolean = runCatching {
        ActivityStackManager.getApplication().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }.getOrDefault(false)
}
