package app.util

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.miroto.base2.extentions.Log

/** The drama players' ad listener: logs the ads the players show and the clicks on them. */
class AdListenerDelegate : IDJXAdListener() {
    override fun onDJXAdShow(params: Map<String, Any>?) {
        Log.logd("onDJXAdShow: $params")
    }

    override fun onDJXAdClicked(params: Map<String, Any>?) {
        Log.logd("onDJXAdClicked: $params")
    }
}
