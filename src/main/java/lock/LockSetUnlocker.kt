package lock

import android.content.Context
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.miroto.dmiao.popup.UnlockPopupView

/**
 * Offers to unlock lockSet episodes by watching a video (UnlockPopupView). onClickGoUnlock runs
 * when the viewer agrees, onDismiss when the popup closes without that.
 */
object LockSetUnlocker {
    private var popup: BottomPopupView? = null

    fun unlock(context: Context, lockSet: Int, onClickGoUnlock: () -> Unit, onDismiss: () -> Unit) {
        cancel()
        popup = XPopup.Builder(context).asCustom(UnlockPopupView(context, lockSet, onClickGoUnlock, onDismiss)).show()
    }

    /** Closes the popup if it is still shown. */
    fun cancel() {
        popup?.m()
        popup = null
    }
}
