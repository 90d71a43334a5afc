/*
 * Hands off to SdkManager.goToMainActivity and always reports success, so the chain never stops
 * here.
 */
package app.launch

import android.content.Context
import app.step.LaunchStep

/**
 * 启动链最后一步：进入主界面。
 */
object FinalLaunchStep : LaunchStep {
    override val name = "进入主界面"

    override suspend fun execute(context: Context): Boolean {
        SdkManager.goToMainActivity(context)
        return true
    }
}
