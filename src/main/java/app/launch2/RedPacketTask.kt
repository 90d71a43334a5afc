/*
 * Launch step for the instant red packet. When the remote flag is true, it opens MainActivity's
 * sheet and suspends until the stored finish callback runs. In every other case it returns true at
 * once.
 */
package app.launch2

import android.content.Context
import app.ads.model.AdEvent
import app.step.LaunchStep
import app.launch.RemoteConfig
import app.util.resumeOnce
import com.miroto.dmiao.activity.MainActivity
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.suspendCancellableCoroutine

object RedPacketTask : LaunchStep {
    override val name = "拆红包秒到账"

    override suspend fun execute(context: Context): Boolean {
        // Comparing with true makes a null config value count as off.
        return if (RemoteConfig.isInstantRedPacket() == true) {
            // This flag is handed to resumeOnce together with the continuation, each time the
            // finish callback runs.
            val done = AtomicBoolean(false)
            // Suspends with no timeout until the callback stored through sheetFinishedState() calls resumeOnce.
            suspendCancellableCoroutine { cont ->
                (context as? MainActivity)?.currentSheetState()?.value = AdEvent.Opened
                (context as? MainActivity)?.sheetFinishedState()?.value = {
                    resumeOnce(cont, true, done)
                }
            }

        } else {
            true
        }
    }

}
