/*
 * Error handler that logs the Throwable, toasts its message, then reports false to the callback.
 */
package com.miroto.dmiao.viewmodel

import app.core.showToast
import com.miroto.base2.extentions.Log

internal class ForwardFailure(val callback: (Boolean) -> Unit) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Log.error(t)
        showToast(t.message)
        callback(false)
    }
}
