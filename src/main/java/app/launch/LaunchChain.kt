/*
 * Runs a fixed, ordered list of launch steps one after another in the activity's lifecycle
 * coroutine scope, and stops at the first step whose execute returns false.
 */
package app.launch

import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.step.LaunchStep
import kotlinx.coroutines.launch

/**
 * 启动链：按顺序执行各启动步骤，任一步骤返回 false 时中断。
 */
object LaunchChain {

    private val steps: List<LaunchStep> = listOf(
        PrivacyAgreementStep,
        PostAgreementStep,
        DeviceIdWaitStep,
        GlobalInitTask,
        SpecialSdkInitStep,
        SplashAdStep,
        FinalLaunchStep
    )

    @JvmStatic
    fun getSteps(): List<LaunchStep> = steps

    fun startChain(context: Context) {
        // A context that is not a ComponentActivity returns silently, so no step runs.
        val activity = context as? ComponentActivity ?: return
        activity.lifecycleScope.launch {
            for (step in steps) {
                Log.d("LaunchChain", "执行步骤: ${step.name}")
                // Each step suspends until it finishes, so the next step starts only after this
                // one returns true.
                val shouldContinue = step.execute(context)
                if (!shouldContinue) {
                    Log.e("LaunchChain", "中断于: ${step.name}")
                    return@launch
                }
            }
        }
    }
}
