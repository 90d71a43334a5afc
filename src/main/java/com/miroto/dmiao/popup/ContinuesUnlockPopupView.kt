/*
 * Builds a bottom popup that states which episodes were just unlocked and offers the next block,
 * then reports the result through two callbacks. onCreate fills both labels from the episode
 * numbers and wires the close and confirm views. The listener attached in x() calls onCancel on
 * close unless the confirm button has already set confirmed, so a close after confirming does not
 * also count as a cancel.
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
class ContinuesUnlockPopupView(
    context: Context,
    private val startIndex: Int,
    private val endIndex: Int,
    private val total: Int,
    private val lockSet: Int,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit
) : BottomPopupView(context) {
    override fun getImplLayoutId() = R.layout.dialog_continues_unlock

    override fun onCreate() {
        super.onCreate()

        // The first range covers lockSet episodes from startIndex: startIndex 4 with lockSet 3
        // shows 4-6, while lockSet 1 shows only episode 4.
        val desc = if (lockSet == 1) {
            "您已解锁第${startIndex}集"
        } else {
            "您已解锁第${startIndex}-${startIndex + lockSet - 1}集"
        }

        val moreUnlock = if (lockSet == 1) {
            "再解锁第${endIndex}集"
        } else {
            // The next range is capped at total: endIndex 7, lockSet 3 and total 8 give 7-8 rather
            // than 7-9.
            var lastEpisode = endIndex + lockSet - 1
            if (lastEpisode > total) {
                lastEpisode = total
            }
            "再解锁第${endIndex}-${lastEpisode}集"
        }

        findViewById<TextView>(R.id.tv_unlock_desc)?.text = desc
        findViewById<TextView>(R.id.btn_confirm_unlock)?.text = moreUnlock

        findViewById<View>(R.id.iv_unlock_close)?.setOnClickListener {
            m()
        }
        findViewById<View>(R.id.btn_confirm_unlock)?.setOnClickListener {
            onConfirm()
            // The flag is set after onConfirm and before m(), so the close listener below finds it
            // true and skips onCancel.
            confirmed = true
            m()
        }
    }

    /**
     * Within this class only the confirm button sets this, and the close listener reads it.
     */
    var confirmed = false

    override fun x() {
        super.x()
        // Closing the popup without confirming counts as a cancel
        u.setOnCloseListener(object : SmartDragLayout.c {
            override fun a(
                value: Int,
                percent: Float,
                isUp: Boolean
            ) {
            }

            override fun b() {

            }

            override fun onClose() {
                if (!confirmed) {
                    onCancel()
                }
            }

        })
    }
}
