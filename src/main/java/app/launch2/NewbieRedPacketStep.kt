/*
 * Shows the newbie red-packet sheet on MainActivity and suspends the chain until the sheet's
 * finish callback runs. When the remote switch is not true, the step passes straight through.
 */
package app.launch2

import android.content.Context
import app.ads.model.AdEvent
import app.launch.RemoteConfig
import app.step.LaunchStep
import app.util.resumeOnce
import com.miroto.dmiao.activity.MainActivity
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 新人红包弹窗：远程配置开启时展示，关闭后继续。
 */
object NewbieRedPacketStep : LaunchStep {
    override val name = "新人红包弹窗"

    override suspend fun execute(context: Context): Boolean {
        // A null answer from RemoteConfig counts as off.
        if (RemoteConfig.isNewbieRedPacket() != true) return true
        // One flag is shared by every run of the finish callback, so each call to resumeOnce sees
        // the same state.
        val done = AtomicBoolean(false)
        return suspendCancellableCoroutine { cont ->
            (context as? MainActivity)?.currentSheetState()?.value = AdEvent.Shown
            (context as? MainActivity)?.sheetFinishedState()?.value = {
                resumeOnce(cont, true, done)
            }
        }
    }
}
