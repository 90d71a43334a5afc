/*
 * Resolves a waiting coroutine from one paged server response: successful responses that carry
 * rows are mapped through mapJxDramas, other responses show their message and give an empty list,
 * and anything thrown while mapping reaches the caller as an exception.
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

/**
 * 处理短剧分页响应，把映射后的短剧列表交给 continuation
 */
internal class DramaPageMapper(
    private val continuation: CancellableContinuation<List<CommonDrama>>,
) : (BasePageRsp<JxDramaDTO>) -> Unit {
    override fun invoke(rsp: BasePageRsp<JxDramaDTO>) = handleResponse(rsp)
    private fun handleResponse(data: BasePageRsp<JxDramaDTO>) {
        try {
            // A successful response with null rows takes the else branch, so the user sees the
            // message even though isSuccess is true.
            if (data.isSuccess && data.rows != null) {
                continuation.resume(data.rows!!.toList().mapJxDramas())
            } else {
                data.msg.showToast()
                continuation.resume(emptyList())
            }
        } catch (e: Throwable) {
            // Unlike the failed-response branch, errors thrown here are not turned into an empty
            // list; the awaiting caller receives them.
            continuation.resumeWithException(e)
        }
    }
}
