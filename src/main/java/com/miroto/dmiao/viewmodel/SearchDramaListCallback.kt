/*
 * Connects a DJX search callback to a suspended coroutine, resuming it once with the mapped search
 * results, or with an empty list when the service fails.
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

internal class SearchDramaListCallback(
    private val continuation: CancellableContinuation<List<CommonDrama>>,
) : IDJXService.IDJXCallback<List<DJXDrama?>> {
    override fun onSuccess(data: List<DJXDrama?>?, others: DJXOthers?) {
        handleResult(data, others)
    }

    private fun handleResult(data: List<DJXDrama?>?, others: DJXOthers?) {
        // Null results count as no matches: the caller receives an empty list.
        continuation.resume(data?.mapDjxDramas() ?: emptyList())
    }

    override fun onError(err: DJXError) {
        com.miroto.base2.extentions.Log()
        err.msg.showToast()
        // After the error message is shown as a toast, the search resolves to an empty list, so
        // callers never need to catch an exception from it.
        continuation.resume(emptyList())
    }
}
