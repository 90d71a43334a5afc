/*
 * Turns the SDK's two-method result callback into one Boolean callback: true on success, false on
 * error, with the SDK's error message toasted.
 */
package com.miroto.dmiao.viewmodel

import app.core.showToast
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers

internal class DJXCallbackAdapter(val callback: (Boolean) -> Unit) : IDJXService.IDJXCallback<Any?> {
    override fun onError(err: DJXError) {
        callback(false)
        showToast(err.msg)
    }

    override fun onSuccess(obj: Any?, other: DJXOthers?) {
        callback(true)
    }

}
