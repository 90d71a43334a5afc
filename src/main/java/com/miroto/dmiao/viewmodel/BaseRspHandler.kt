/*
 * Adapts a BaseRsp callback to a suspended coroutine: invoke delegates to handleResponse, which
 * resumes the continuation once with either busParam or, after showing msg, an empty list.
 */
package com.miroto.dmiao.viewmodel

import app.core.showToast

import kotlinx.coroutines.CancellableContinuation

import com.miroto.newapi.cashback.gen.models.BaseRsp

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class BaseRspHandler(
    private val continuation: CancellableContinuation<Any>
) : (BaseRsp<*>) -> Unit {

    fun handleResponse(rsp: BaseRsp<*>) {
        try {
            if (rsp.isSuccess && rsp.busParam != null) {
                continuation.resume(rsp.busParam!!)
            } else {
                showToast(rsp.msg)
                // Failure is not thrown: because the continuation is typed Any, the awaiting code
                // gets an empty list instead.
                continuation.resume(emptyList<Any?>())
            }
        } catch (e: Throwable) {
            continuation.resumeWithException(e)
        }
    }

    override fun invoke(rsp: BaseRsp<*>) {
        handleResponse(rsp)
    }
}
