package app.player

import android.content.Context
import com.tencent.rtmp.TXLiveBase

/**
 * Sets up the video player SDK for the app (SdkManager.initAnalytics). The sources hold no player
 * licence: its URL and key come from the settings app.player.licenceUrl and app.player.licenceKey
 * (Java system properties), empty when unset.
 */
object PlayerSdkInitializer {
    fun setup(context: Context) {
        TXLiveBase.getInstance().setLicence(
            context.applicationContext,
            System.getProperty("app.player.licenceUrl", ""),
            System.getProperty("app.player.licenceKey", ""),
        )
    }
}
