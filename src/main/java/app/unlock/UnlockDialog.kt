/*
 * Shows one bottom-anchored unlock sheet offering to unlock episodes by watching a video. It
 * reports one outcome to the caller: onAdClick for the ad button, or onClose for the close button,
 * an outside tap or any other dismissal.
 */
package app.unlock

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.miroto.dmiao.R

object UnlockDialog {
    /**
     * Holds the sheet now on screen, so a second show call is ignored while it is visible.
     */
    private var dialog: Dialog? = null
    private var lastShowTime = 0L
    private const val DELAY_MS = 400L
    const val MAX_COUNT = 8

    /**
     * 展示解锁Dialog
     * @param count 看视频可解锁的集数
     * @param onAdClick 点击"看视频解锁"按钮的回调
     * @param onClose 关闭按钮被点击，或Dialog未经任何操作被关闭时的回调
     */
    fun show(
        context: Context,
        count: Int,
        onAdClick: () -> Unit,
        onClose: () -> Unit = {}
    ) {
        if (dialog?.isShowing == true) return
        val now = System.currentTimeMillis()
        // Calls within 400 ms of the last accepted one are dropped; taps at 0 and 250 ms open one
        // sheet.
        if (now - lastShowTime < DELAY_MS) return
        lastShowTime = now

        val dlg = Dialog(context, R.style.BottomSheetDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_unlock, null)
        dlg.setContentView(view)
        dlg.setCanceledOnTouchOutside(true)
        dlg.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }

        view.findViewById<TextView>(R.id.tv_unlock_count)?.text = "看小视频可解锁${count}集"
        // Shared by both buttons and the dismiss listener, so the listener calls onClose only when
        // no button has already reported.
        var actionConsumed = false

        view.findViewById<View>(R.id.iv_unlock_close)?.setOnClickListener {
            actionConsumed = true
            dlg.dismiss()
            onClose()
        }

        view.findViewById<View>(R.id.btn_unlock_by_ad)?.setOnClickListener {
            if (!actionConsumed) {
                actionConsumed = true
                onAdClick()
            }
            dlg.dismiss()
        }

        dlg.setOnDismissListener {
            // Clears the field only if it still points at this sheet and not at a newer one.
            if (dialog === dlg) {
                dialog = null
            }
            if (!actionConsumed) {
                onClose()
            }
        }

        dialog = dlg
        dlg.show()
    }
}
