package app.withdraw

import androidx.compose.runtime.MutableState
import com.bytedance.sdk.djx.DJXSdk

class ClearHistoryAction(private val historyText: MutableState<String>): () -> Unit {
    override fun invoke() {
        // If DJXSdk.service() returns null, nothing happens and historyText keeps its text.
        DJXSdk.service()?.clearDramaHistory(ClearHistoryCallback(historyText))
    }
}
