/*
 * Every method writes to android.util.Log under one fixed tag, and a turns a null message into the
 * text "null".
 */
package com.miroto.base2.extentions

/**
 * 应用日志：a / debug / logd 为调试信息，error 为错误（Throwable 带堆栈）。
 * 成员为 JvmStatic，Java 也可直接调用；Log() 只记录调用位置。
 */
object Log {
    private const val TAG = "Log"

    operator fun invoke() {
        // Frame 0 is invoke itself, so frame 1 is its caller; if the trace is shorter, an empty
        // line is logged.
        android.util.Log.d(TAG, Throwable().stackTrace.getOrNull(1)?.toString() ?: "")
    }

    @JvmStatic
    fun a(msg: Any?) {
        android.util.Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun debug(msg: String) {
        android.util.Log.d(TAG, msg)
    }

    @JvmStatic
    fun logd(msg: String) {
        android.util.Log.d(TAG, msg)
    }

    /** Throwable 连同堆栈输出，其他对象（如 SDK 的错误）输出其 toString */
    @JvmStatic
    fun error(msg: Any?) {
        if (msg is Throwable) {
            android.util.Log.e(TAG, msg.message, msg)
        } else {
            android.util.Log.e(TAG, msg.toString())
        }
    }
}
