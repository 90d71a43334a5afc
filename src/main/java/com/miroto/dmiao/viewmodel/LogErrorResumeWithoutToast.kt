/*
 * Logs the throwable and resumes the waiting coroutine with an empty list, so the error neither
 * reaches the caller nor shows anything to the user.
 */
package com.miroto.dmiao.viewmodel

import app.ads.model.CommonDrama
import com.miroto.base2.extentions.Log
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class LogErrorResumeWithoutToast(
    private val continuation: CancellableContinuation<List<CommonDrama>>,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.error(error)
        continuation.resume(emptyList())
    }
}
