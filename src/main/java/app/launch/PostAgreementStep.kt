/*
 * Starts an asynchronous OAID lookup and returns true at once without waiting for it. The id later
 * goes to DeviceIds, or the error is logged.
 */
package app.launch

import android.content.Context
import app.oaid.OaidServiceClient
import app.step.LaunchStep
import app.util.DeviceIds
import oaidcore.ErrorLogger
import oaidcore.OaidCallback

/**
 * 同意隐私协议后：开始获取设备号（OAID），DeviceIdWaitStep 随后等待结果。
 */
object PostAgreementStep : LaunchStep {
    override val name = "同意协议后初始化"

    override suspend fun execute(context: Context): Boolean {
        val client = OaidServiceClient(context.applicationContext)
        // When the client is not supported, no lookup starts and this step gives DeviceIds no
        // OAID.
        if (client.isSupported()) {
            client.fetchOaid(object : OaidCallback {
                override fun onOaidResult(oaid: String) = DeviceIds.setOaid(oaid)
                override fun onOaidError(error: Exception) = ErrorLogger.log(error)
            })
        }
        // True even while the lookup is still running.
        return true
    }
}
