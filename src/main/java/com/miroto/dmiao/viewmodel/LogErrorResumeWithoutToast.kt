package com.miroto.dmiao.viewmodel

import app.ads.model.CommonDrama
import com.miroto.base2.extentions.Log
import coroutine.ActiveContinuation
import kotlin.coroutines.resume

internal class LogErrorResumeAlt(
    private val continuation: ActiveContinuation<List<CommonDrama>>,
) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        Log.error(p1)
        // No toast here; the failure resumes the caller with an empty list.
        continuation.resume(emptyList())
    }
}
