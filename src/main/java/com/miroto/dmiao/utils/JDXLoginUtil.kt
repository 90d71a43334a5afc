package com.miroto.dmiao.utils

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers

/**
 * Keeps the drama SDK's user in step with the app's: GlobalVM signs it in with the user id and
 * out on logout. Without a started SDK the callback gets false.
 */
object JDXLoginUtil {
    fun login(userId: String, callback: (Boolean) -> Unit) {
        val service = DJXSdk.service() ?: return callback(false)
        service.login(userId, Callback(callback))
    }

    fun logout(callback: (Boolean) -> Unit) {
        val service = DJXSdk.service() ?: return callback(false)
        service.logout(Callback(callback))
    }

    private class Callback(private val callback: (Boolean) -> Unit) : IDJXService.IDJXCallback<Boolean> {
        override fun onSuccess(data: Boolean?, others: DJXOthers?) = callback(data == true)

        override fun onError(error: DJXError?) = callback(false)
    }
}
