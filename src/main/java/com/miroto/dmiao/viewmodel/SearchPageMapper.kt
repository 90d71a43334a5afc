/*
 * Resolves a waiting coroutine from a paged search response: rows of a successful response are
 * mapped to dramas, a failure or missing rows shows the message and returns an empty list, and
 * exceptions raised during mapping are passed to the caller.
 */
package com.miroto.dmiao.viewmodel

import app.ads.model.CommonDrama
import app.ads.model.mapJxDramas
import app.core.showToast
import com.miroto.newapi.cashback.gen.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.JxDramaDTO
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class SearchPageMapper(
    private val continuation: CancellableContinuation<List<CommonDrama>>,
) : (BasePageRsp<JxDramaDTO>) -> Unit {
    override fun invoke(rsp: BasePageRsp<JxDramaDTO>) = handleResponse(rsp)
    private fun handleResponse(data: BasePageRsp<JxDramaDTO>) {
        try {
            // Both conditions must hold; for example a successful response whose rows are null
            // still ends in the toast and an empty list.
            if (data.isSuccess && data.rows != null) {
                continuation.resume(data.rows!!.toList().mapJxDramas())
            } else {
                data.msg.showToast()
                continuation.resume(emptyList())
            }
        } catch (e: Throwable) {
            // Exceptions are forwarded rather than swallowed, unlike the failed-response branch
            // above.
            continuation.resumeWithException(e)
        }
    }
}
