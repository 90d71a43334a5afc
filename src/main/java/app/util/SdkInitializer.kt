package app.util

import android.app.Application
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.miroto.dmiao.R

/** Initialises and starts the ad SDK. */
object SdkInitializer {
    fun initialize(appId: String, application: Application) {
        TTAdSdk.init(
            application,
            TTAdConfig.Builder()
                .appId(appId)
                .appName(application.getString(R.string.app_name))
                .build()
        )
    }

    /** The callback answers success or fail once the SDK has started. */
    fun start(callback: TTAdSdk.Callback) {
        TTAdSdk.start(callback)
    }
}
