/*
 * Builds the SDK feed widget lazily and keeps its fragment's visibility in step with the paused
 * flag. onViewCreated either attaches at once or waits for the bus event that reports the SDK
 * start. attachWidget reapplies the flag, so pause or resume calls made earlier still count.
 * onDestroyView drops the observer and the widget, so the next view builds a fresh one.
 */
package com.miroto.dmiao.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.util.DjxManager
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.miroto.base2.bus.LiveEventBus
import com.miroto.dmiao.R

/**
 * Hosts the drama SDK's draw feed (DjxManager.createDrawWidget) in R.layout.drama_fragment. The
 * widget is built once the SDK has started; pause hides it (the feed stops), resume shows it.
 */
open class MyDramaDrawFragment : Fragment(R.layout.drama_fragment) {
    protected var widget: IDJXWidget? = null
    private var paused = false
    /**
     * Kept as a field so onDestroyView can remove this same instance.
     */
    private val sdkStarted = Observer<Boolean> { if (it == true) attachWidget() }

    protected open fun createWidget(): IDJXWidget = DjxManager.createDrawWidget(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (DJXSdk.isStartSuccess()) attachWidget()
        else sdkChannel().observe(sdkStarted)
    }

    private fun sdkChannel() = LiveEventBus.getInstance().get("DJXSdkSuccess", Boolean::class.javaObjectType)

    private fun attachWidget() {
        // Stops a second attach, such as a late bus event, and any call after the view is gone.
        if (widget != null || view == null) return
        val w = createWidget()
        widget = w
        childFragmentManager.beginTransaction().replace(R.id.fl_root, w.fragment).commitNowAllowingStateLoss()
        setFeedVisible(!paused)
    }

    /** The feed plays on page 0 only. */
    fun onPageChanged(page: Int) {
        if (page == 0) resume() else pause()
    }

    fun resume() {
        paused = false
        setFeedVisible(true)
    }

    fun pause() {
        paused = true
        setFeedVisible(false)
    }

    protected fun setFeedVisible(visible: Boolean) {
        val f = widget?.fragment ?: return
        // Returns without a transaction when not added, after state is saved, or when already in
        // the wanted state; for example, visible = true while f.isHidden is false.
        if (!isAdded || childFragmentManager.isStateSaved || f.isHidden == !visible) return
        childFragmentManager.beginTransaction().apply { if (visible) show(f) else hide(f) }
            .commitNowAllowingStateLoss()
    }

    override fun onDestroyView() {
        sdkChannel().removeObserver(sdkStarted)
        widget?.destroy()
        widget = null
        super.onDestroyView()
    }
}
