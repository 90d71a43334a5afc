/*
 * Routes string events and throwables to two global handlers that callers replace by assigning the
 * vars. Each handler gets the application context from ActivityStackManager. Until replaced, both
 * handlers only log an error. Any throwable raised inside either mock function is caught and
 * printed, so it never reaches the caller.
 */
package com.miroto.base2.extentions

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import com.miroto.base2.manager.ActivityStackManager

/**
 * mock 事件
 */
var mockEventHandler: (Context, String) -> Unit = {
        _, _ ->
    Log.e("Mock", "mockEvent 没有实现")
}

/**
 * 异常事件的处理，注意避免循环
 */
var mockThrowableHandler: (Context, Throwable) -> Unit = {
        _, _ ->
    Log.e("Mock", "mockThrowableEvent 没有实现")
}

@Keep
fun mock(msg: String) {
    try {
        Log.d("mock", "enter event $msg")
        mockEventHandler(ActivityStackManager.getApplicationContext(), msg)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

@Keep
fun mock(error: Throwable) {
    try {
        // The error is printed before the handler runs, so it is logged even if the handler itself
        // fails.
        error.printStackTrace()
        mockThrowableHandler(ActivityStackManager.getApplicationContext(), error)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
