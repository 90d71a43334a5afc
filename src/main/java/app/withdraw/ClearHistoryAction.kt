package app.withdraw

import androidx.compose.runtime.MutableState
import com.bytedance.sdk.djx.DJXSdk

class ClearHistoryAction(private val hh: MutableState<String>): () -> Unit {
    override fun invoke() {
        // If DJXSdk.service() returns null, nothing happens and hh keeps its text.
        DJXSdk.service()?.clearDramaHistory(ClearHistoryCallback(hh))
    }
}
