/*
 * Turns tab-key emissions into visibility callbacks for one tab, calling onVisible or onInvisible
 * only when the shared visible state actually flips.
 */
package app.tab

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class TabVisibilityCollector(
    private val tabKey: String,
    private val onVisible: () -> Unit,
    private val onInvisible: () -> Unit,
    private val visibleState: MutableState<Boolean>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        val isVisible = value == tabKey

        // With tabKey "home" and state false, emitting "home" fires onVisible; emitting "home"
        // again fires nothing.
        if (isVisible && !visibleState.value) {
            onVisible()
        } else if (!isVisible && visibleState.value) {
            onInvisible()
        }

        visibleState.value = isVisible
    }
}
