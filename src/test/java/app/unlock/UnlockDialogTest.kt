/*
 * Shows UnlockDialog on a bare activity and checks its two exits. The ad button fires onAdClick
 * once and never onClose. Dismissing a second dialog with no button fires onClose alone. The main
 * looper is idled after each action so that posted callbacks have run before the counters are
 * read.
 */
package app.unlock

import androidx.activity.ComponentActivity
import android.os.Looper
import android.widget.TextView
import com.miroto.dmiao.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UnlockDialogTest {

    @Test
    fun unlockByAdCallsBackOnceAndCloseDoesNotFollow() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var ads = 0
        var closes = 0
        UnlockDialog.show(activity, 3, onAdClick = { ads++ }, onClose = { closes++ })
        val dialog = ShadowDialog.getLatestDialog()
        // The count passed to show (3) appears in the dialog's text.
        assertEquals("看小视频可解锁3集", dialog.findViewById<TextView>(R.id.tv_unlock_count).text.toString())
        // A button press must count as an ad click and must not also report a close.
        dialog.findViewById<android.view.View>(R.id.btn_unlock_by_ad).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ads)
        assertEquals(0, closes)

        // a dialog dismissed without any button reports a close
        Thread.sleep(450) // calls within 400 ms of the last one are ignored
        // A fresh dialog with another count, dismissed directly rather than through a button.
        UnlockDialog.show(activity, 2, onAdClick = { ads++ }, onClose = { closes++ })
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ads)
        assertEquals(1, closes)
    }
}
