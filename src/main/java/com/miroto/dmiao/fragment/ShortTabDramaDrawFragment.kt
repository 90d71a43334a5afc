package com.miroto.dmiao.fragment

import app.util.DjxManager
import com.bytedance.sdk.djx.IDJXWidget

/**
 * The short-drama tab's feed (DjxManager.createShortTabDrawWidget): it plays only while its pager
 * page is selected, its tab is attached to the host and the tab is shown.
 */
class ShortTabDramaDrawFragment : MyDramaDrawFragment() {
    private var pageSelected = true
    private var hostAttached = true
    private var shown = true

    override fun createWidget(): IDJXWidget = DjxManager.createShortTabDrawWidget(this)

    fun setPageSelected(selected: Boolean) {
        pageSelected = selected
        update()
    }

    fun setHostAttached(attached: Boolean) {
        hostAttached = attached
        update()
    }

    fun onShow() {
        shown = true
        update()
    }

    fun onHide() {
        shown = false
        update()
    }

    private fun update() {
        if (pageSelected && hostAttached && shown) resume() else pause()
    }
}
