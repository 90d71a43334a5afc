/*
 * Adapts an IDJXService callback to a coroutine waiting for favourite dramas: onSuccess casts the
 * untyped payload and passes it to handleList, which resumes with the mapped CommonDrama list,
 * while onError logs, shows the message and resumes with an empty list.
 */
package com.miroto.dmiao.viewmodel

import app.ads.model.CommonDrama
import app.ads.model.mapDjxDramas

import app.core.showToast

import kotlinx.coroutines.CancellableContinuation

import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.miroto.base2.extentions.Log

import kotlin.coroutines.resume

class FavorListCallback(
    private val continuation: CancellableContinuation<List<CommonDrama>>
) : IDJXService.IDJXCallback<Any?> {

    fun handleList(list: List<DJXDrama?>?, others: DJXOthers?) {
        continuation.resume(list?.mapDjxDramas() ?: emptyList())
    }

    override fun onError(err: DJXError) {
        Log.error(err)
        showToast(err.msg)
        continuation.resume(emptyList())
    }

    override fun onSuccess(o: Any?, others: DJXOthers?) {
        // Only the List type is checked at runtime, since element types are erased; a null payload
        // becomes an empty list in handleList.
        handleList(o as List<DJXDrama?>?, others)
    }
}
