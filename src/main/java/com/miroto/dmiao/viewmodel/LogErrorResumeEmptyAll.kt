/*
 * Error handler for a suspended drama-list fetch: logs the error, toasts its message, then resumes
 * the coroutine with an empty list rather than the exception.
 */
package com.miroto.dmiao.viewmodel

import app.ads.model.CommonDrama
import app.core.showToast
import kotlinx.coroutines.CancellableContinuation
import com.miroto.base2.extentions.Log

internal class LogErrorResumeEmptyAll(val continuation: CancellableContinuation<List<CommonDrama>>) :
    (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Log.error(t)
        showToast(t.message)
        continuation.resumeWith(Result.success(emptyList()))
    }
}
