/*
 * Launch step that polls AppSession.deviceId every 200 ms until it is neither empty nor "unknown",
 * giving up after 3000 ms (about 15 polls).
 */
package app.launch

import android.content.Context
import android.util.Log
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import app.step.LaunchStep

/**
 * 等待设备号获取（超时默认true）
 */
object DeviceIdWaitStep : LaunchStep {
    override val name = "等待设备号获取"
    
    override suspend fun execute(context: Context): Boolean {
        try {
            withTimeout(3000) {
                while (true) {
                    if (AppSession.deviceId.isEmpty() || AppSession.deviceId == "unknown") {
                        delay(200)
                    } else {
                        break
                    }
                }
                Log.d("LaunchChain", "$name 设备号：${AppSession.deviceId}")
            }
        } catch (e: TimeoutCancellationException) {
            Log.e("LaunchChain", "$name 超时")
        }
        // A timeout is only logged, so this step still reports success and the chain continues.
        return true
    }
}
