/*
 * Turns a Throwable into a normal result: logs it, shows its message, then resumes the waiting
 * coroutine with an empty list.
 */
package com.miroto.dmiao.viewmodel

import app.core.showToast

import kotlinx.coroutines.CancellableContinuation

import com.miroto.base2.extentions.Log

import kotlin.coroutines.resume

class ErrorLogHandler(
    private val continuation: CancellableContinuation<List<Any?>>
) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Log.error(t)
        showToast(t.message)
        continuation.resume(emptyList())
    }
}
