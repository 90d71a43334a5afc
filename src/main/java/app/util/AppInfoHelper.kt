/*
 * Reads the installed version code and a channel number from the package manager; the version
 * lookup returns 0 on any exception, while the channel lookup has no fallback.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import com.miroto.base2.manager.ActivityStackManager

object AppInfoHelper {
    fun getVersionCode(context: Context): Int {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }
    }

    fun getChannelCode(context: Context = ActivityStackManager.getApplicationContext()): Int {
        // The package name always comes from the application context, not from the context
        // argument; a missing channel key yields 0.
        return context.packageManager.getApplicationInfo(
            ActivityStackManager.getApplicationContext().packageName,
            PackageManager.GET_META_DATA
        ).metaData.getInt("UMENG_CHANNEL", 0)
    }
}
