/*
 * Turns a DJX drama-list callback into a single resumption of a waiting coroutine: on success it
 * maps the list, and on error it resumes with an empty list.
 */
package com.miroto.dmiao.viewmodel

import app.ads.model.CommonDrama
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.miroto.base2.extentions.Log
import app.core.showToast
import app.ads.model.mapDjxDramas
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class DramaListCallback(
    private val continuation: CancellableContinuation<List<CommonDrama>>,
) : IDJXService.IDJXCallback<List<DJXDrama?>> {
    override fun onSuccess(data: List<DJXDrama?>?, others: DJXOthers?) {
        handleResult(data, others)
    }

    private fun handleResult(data: List<DJXDrama?>?, others: DJXOthers?) {
        // When the service passes null data, the caller gets an empty list instead of a failure.
        continuation.resume(data?.mapDjxDramas() ?: emptyList())
    }

    override fun onError(err: DJXError) {
        com.miroto.base2.extentions.Log()
        err.msg.showToast()
        // The caller is resumed with an empty list after the toast, so the error never propagates
        // as an exception.
        continuation.resume(emptyList())
    }
}
