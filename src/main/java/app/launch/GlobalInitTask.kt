/*
 * Launch step that suspends until either the user-data refresh callback or a non-null settings
 * value arrives, then returns true.
 */
package app.launch

import android.content.Context
import androidx.activity.ComponentActivity
import app.step.LaunchStep
import app.util.getGlobalVM
import app.util.resumeOnce
import com.miroto.base2.extentions.Log
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.suspendCancellableCoroutine

object GlobalInitTask : LaunchStep {

    override val name = "初始化全局配置"


    override suspend fun execute(context: Context): Boolean =
        suspendCancellableCoroutine { cont ->
            val vm = context.getGlobalVM()
            // Both completion paths pass this same flag to resumeOnce, and each one also checks
            // cont.isActive.
            val resumed = AtomicBoolean(false)
            vm.refreshUserData {
                if (cont.isActive) {
                    isInitialized = true
                    cont.resumeOnce(true, resumed)
                }
            }
            // Throws ClassCastException unless context is a ComponentActivity. The observer is
            // bound to that activity's lifecycle.
            vm.settingsLiveData.observe(context as ComponentActivity) {
                val settings = vm.settingsLiveData.value
                if (settings != null && cont.isActive) {
                    Log.a(settings)
                    // Whichever path resumes first decides isInitialized, because the other path
                    // then finds cont inactive.
                    isInitialized = false
                    cont.resumeOnce(true, resumed)
                }
            }
        }

    var isInitialized = false
}
