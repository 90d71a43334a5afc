package app.util

import android.content.pm.ApplicationInfo
import com.miroto.base2.manager.ActivityStackManager

/** Whether the app is a debuggable build, from its ApplicationInfo flags. */
object DebugHelper {
    fun isDebug(): Boolean =
        ActivityStackManager.getApplication().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
