/*
 * Shows toasts on the main thread, cancelling the previous one so only the latest stays visible,
 * and accepts an optional replaceable factory.
 */
package app.core

import android.content.Context
import android.widget.Toast
import com.miroto.base2.manager.ActivityStackManager

/**
 * 轻量级 Toast 封装，统一托底与异常捕获。
 */
object ToastUtils {

    /**
     * Read and written only inside runOnMain, so access stays on the main thread.
     */
    private var lastToast: Toast? = null

    var toastFactory: ((Context, CharSequence, Int) -> Toast?)? = null

    /**
     * 展示 Toast，自动切换到主线程。
     */
    fun showToast(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        MainThreadUtils.runOnMain {
            try {
                // A null text returns before the previous toast is cancelled.
                val message = text ?: return@runOnMain
                val toast = lastToast
                toast?.cancel()
                val factory = toastFactory
                // A null factory or a null result from it falls back to Toast.makeText.
                val toastInstance = factory?.invoke(ActivityStackManager.getApplicationContext(), message, duration)
                    ?: Toast.makeText(ActivityStackManager.getApplicationContext(), message, duration)
                lastToast = toastInstance
                toastInstance.show()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}

/** 顶层写法：showToast(text) */
fun showToast(text: CharSequence?) = ToastUtils.showToast(text)

/** 扩展写法：text.showToast() */
@JvmName("showToastOf")
fun CharSequence?.showToast() = ToastUtils.showToast(this)
