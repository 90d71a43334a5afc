/*
 * Runs the app's launch steps in list order inside the activity's lifecycle coroutine scope. Each
 * step's suspending execute is awaited before the next starts, and the first step that returns
 * false ends the run, skipping the rest.
 */
package app.launch

import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.launch2.AdTrigger
import app.launch2.NewbieRedPacketStep
import app.launch2.LocationTask
import app.launch2.RedPacketTask
import app.launch2.SignInPopupTask
import kotlinx.coroutines.launch
import app.step.LaunchStep

/**
 * 启动步骤链执行器
 */
object LaunchChainRunner {
    private val steps: List<LaunchStep> = listOf(
        LocationTask,
        NewbieRedPacketStep,
        RedPacketTask,
        SignInPopupTask,
        AdTrigger
    )

    /**
     * 启动执行
     */
    fun launch(context: Context) {
        // A context that is not a ComponentActivity has no lifecycleScope, so the whole chain is
        // skipped without a log.
        val safeContext = context as? ComponentActivity
        safeContext?.lifecycleScope?.launch {
            for (step in steps) {
                Log.d(TAG, "执行步骤: ${step.name}")
                val success = step.execute(context)
                if (!success) {
                    Log.e(TAG, "中断于: ${step.name}")
                    break
                }
            }
        }
    }

    const val TAG = "MainLaunchChain"
}
