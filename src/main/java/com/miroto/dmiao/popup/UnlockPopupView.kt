/*
 * Shows a bottom popup offering to unlock lockSet episodes by watching a short video, and reports
 * the result through two optional callbacks. onCreate writes the count label and wires the close
 * and ad views. The listener attached in x() calls closeListener on close unless the ad button has
 * set confirmed.
 */
package com.miroto.dmiao.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.widget.SmartDragLayout
import com.miroto.dmiao.R

@SuppressLint("ViewConstructor")
class UnlockPopupView(
    context: Context,
    private val lockSet: Int,
    private val adListener: (() -> Unit)?,
    private val closeListener: (() -> Unit)?
) : BottomPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_unlock

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_unlock_count)?.text = "看小视频可解锁${lockSet}集"
        findViewById<View>(R.id.iv_unlock_close)?.setOnClickListener {
            m()
        }
        findViewById<View>(R.id.btn_unlock_by_ad)?.setOnClickListener {
            // With a null adListener the tap still reaches m(), but confirmed stays false, so
            // closeListener still runs if the popup later closes.
            adListener?.let { click ->
                click()
                confirmed = true
            }
            m()
        }
    }

    /**
     * Within this class it is set only after a non-null adListener has run.
     */
    var confirmed = false

    override fun x() {
        super.x()
        // Closing the popup without confirming notifies the close listener
        u.setOnCloseListener(object : SmartDragLayout.c {
            override fun a(value: Int, percent: Float, isUp: Boolean) {}

            override fun b() {

            }

            override fun onClose() {
                if (!confirmed) {
                    // With a null closeListener nothing runs here.
                    closeListener?.let { it() }
                }
            }

        })
    }
}
