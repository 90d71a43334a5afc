/*
 * Adapts an IDJXService callback to a coroutine waiting for a raw list: onSuccess casts the
 * payload and handleList resumes with it unchanged, with no mapping, while onError logs, shows the
 * message and resumes with an empty list.
 */
package com.miroto.dmiao.viewmodel

import app.core.showToast

import kotlinx.coroutines.CancellableContinuation

import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.miroto.base2.extentions.Log

import kotlin.coroutines.resume

class PlainListCallback(
    private val continuation: CancellableContinuation<List<Any?>>
) : IDJXService.IDJXCallback<Any?> {
    fun handleList(
        list: List<Any?>?,
        others: DJXOthers?
    ) {
        // Null becomes an empty list, so the caller never receives null.
        continuation.resume(list ?: emptyList())
    }

    override fun onError(err: DJXError) {
        Log.error(err)
        showToast(err.msg)
        continuation.resume(emptyList())
    }

    override fun onSuccess(o: Any?, others: DJXOthers?) {
        handleList(o as List<Any?>?, others)
    }
}
