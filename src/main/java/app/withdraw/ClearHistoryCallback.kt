/*
 * Result handler for the history clear that ClearHistoryAction starts. Success sets the row's
 * subtitle to a done label, while an error only toasts its message and leaves the text as it was.
 */
package app.withdraw

import androidx.compose.runtime.MutableState
import app.core.ToastUtils
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers

class ClearHistoryCallback(private val historyText: MutableState<String>): IDJXService.IDJXCallback<List<Any>?> {
    override fun onSuccess(t: List<Any>?, others: DJXOthers?) {
        historyText.value = "清理完毕"
    }

    override fun onError(err: DJXError) {
        ToastUtils.showToast(err.msg)
    }
}
