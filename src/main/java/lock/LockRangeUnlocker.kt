package lock

import android.content.Context
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.miroto.dmiao.popup.ContinuesUnlockPopupView

/**
 * After a batch is unlocked, offers the next one (ContinuesUnlockPopupView): the batch from
 * lastUnlockedStart was unlocked, the next starts at lastUnlockedEnd, of lockCount episodes.
 */
object LockRangeUnlocker {
    private var popup: BottomPopupView? = null

    fun unlock(
        context: Context,
        lastUnlockedStart: Int,
        lastUnlockedEnd: Int,
        lockCount: Int,
        lockSet: Int,
        onClickGoUnlock: () -> Unit,
        onDismiss: () -> Unit,
    ) {
        cancel()
        popup = XPopup.Builder(context).asCustom(
            ContinuesUnlockPopupView(context, lastUnlockedStart, lastUnlockedEnd, lockCount, lockSet, onClickGoUnlock, onDismiss)
        ).show()
    }

    /** Closes the popup if it is still shown. */
    fun cancel() {
        popup?.m()
        popup = null
    }
}
