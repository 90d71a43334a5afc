package popup

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.miroto.dmiao.R

/**
 * The app-wide loading dialog (R.layout.dialog_loading): one at a time, shown over an activity,
 * closed by dismiss() or after its timeout.
 */
object LoadingDialog {
    private val handler = Handler(Looper.getMainLooper())
    private var dialog: Dialog? = null
    private val timeoutDismiss = Runnable { dismiss() }

    /** A context that is no live activity shows nothing. */
    fun show(context: Context, text: String, timeout: Long) {
        dismiss()
        val activity = context as? Activity ?: return
        if (activity.isFinishing) return
        dialog = Dialog(activity, R.style.CustomLoadingDialog).apply {
            setContentView(R.layout.dialog_loading)
            setCancelable(false)
            findViewById<TextView>(R.id.tvLoadingMsg).text = text
            show()
        }
        handler.postDelayed(timeoutDismiss, timeout)
    }

    fun dismiss() {
        handler.removeCallbacks(timeoutDismiss)
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
