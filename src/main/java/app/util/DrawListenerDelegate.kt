/*
 * Wraps an optional IDJXDrawListener and passes each overridden callback on with the same
 * arguments. A null inner listener makes every call a no-op except the two logs. createCustomView
 * then returns null. Only methods overridden here reach the wrapped listener, so a base-class
 * callback that is not overridden keeps the base behaviour and is not passed on.
 */
package app.util

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.miroto.base2.extentions.Log

/**
 * Decorator for the draw feed's listener: logs the feed's requests and forwards every callback.
 * The watch timer is driven by the DramaListenerDelegate of the feed's detail config, which the
 * feed calls as well, so nothing here ticks it.
 */
class DrawListenerDelegate(private val listener: IDJXDrawListener?) : IDJXDrawListener() {
    /**
     * Returns the inner listener's view unchanged. It returns null when there is no inner listener
     * or when that listener returns null.
     */
    override fun createCustomView(container: ViewGroup, params: Map<String, Any>?): View? =
        listener?.createCustomView(container, params)

    override fun onDJXClose() { listener?.onDJXClose() }
    override fun onDJXPageChange(index: Int, params: Map<String, Any>?) { listener?.onDJXPageChange(index, params) }

    override fun onDJXRequestFail(code: Int, msg: String?, params: Map<String, Any>?) {
        // Logging comes before forwarding, so a failure is logged even with no inner listener.
        Log.logd("draw onDJXRequestFail: $code, $msg")
        listener?.onDJXRequestFail(code, msg, params)
    }

    override fun onDJXRequestStart(params: Map<String, Any>?) { listener?.onDJXRequestStart(params) }

    override fun onDJXRequestSuccess(list: List<Map<String, Any>>?) {
        // Only the list size is logged, and a null list logs "null".
        Log.logd("draw onDJXRequestSuccess: ${list?.size}")
        listener?.onDJXRequestSuccess(list)
    }

    override fun onDJXSeekTo(index: Int, ms: Long) { listener?.onDJXSeekTo(index, ms) }
    override fun onDJXVideoCompletion(params: Map<String, Any>?) { listener?.onDJXVideoCompletion(params) }
    override fun onDJXVideoContinue(params: Map<String, Any>?) { listener?.onDJXVideoContinue(params) }
    override fun onDJXVideoOver(params: Map<String, Any>?) { listener?.onDJXVideoOver(params) }
    override fun onDJXVideoPause(params: Map<String, Any>?) { listener?.onDJXVideoPause(params) }
    override fun onDJXVideoPlay(params: Map<String, Any>?) { listener?.onDJXVideoPlay(params) }
    override fun onDramaGalleryClick(params: Map<String, Any>?) { listener?.onDramaGalleryClick(params) }
    override fun onDramaGalleryShow(params: Map<String, Any>?) { listener?.onDramaGalleryShow(params) }
    override fun onDramaSwitch(params: Map<String, Any>?) { listener?.onDramaSwitch(params) }
    override fun onDurationChange(ms: Long) { listener?.onDurationChange(ms) }
    override fun onRewardDialogShow(params: Map<String, Any>?) { listener?.onRewardDialogShow(params) }
    override fun onUnlockDialogAction(action: String?, params: Map<String, Any>?) { listener?.onUnlockDialogAction(action, params) }
}
