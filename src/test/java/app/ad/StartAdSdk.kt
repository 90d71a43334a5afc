package app.ad

import android.app.Application
import app.util.SdkInitializer
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.miroto.dmiao.R

/** Sets up and starts the ad SDK stand-in as the app's start does. */
fun startAdSdk(app: Application) {
    SdkInitializer.initialize(app.getString(R.string.csj_appid), app)
    SdkInitializer.start(object : TTAdSdk.Callback {
        override fun success() {}
        override fun fail(code: Int, msg: String?) {}
    })
}
