/*
 * Failure handler for a drama-list request: it logs the throwable, shows its message as a toast
 * and resumes with an empty list, so errors reach the caller as empty results.
 */
package com.miroto.dmiao.viewmodel

import app.ads.model.CommonDrama
import app.core.showToast
import com.miroto.base2.extentions.Log
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class LogErrorResume(
    private val continuation: CancellableContinuation<List<CommonDrama>>,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.error(error)
        error.message.showToast()
        continuation.resume(emptyList())
    }
}
