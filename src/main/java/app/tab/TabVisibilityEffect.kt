/*
 * Fires visibility callbacks for one tab in a composable: one effect sets the initial state from
 * the event center's current key, another collects switch events into the same remembered state.
 */
package app.tab

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun LaunchedTabVisibilityEffect(
    tabKey: String,
    onVisible: () -> Unit,
    onInvisible: () -> Unit
) {
    val eventCenter = tabEventCenterLocal.current

    val visibleState = remember { mutableStateOf(false) }
    val initializedState = remember { mutableStateOf(false) }

    // 초기 진입 판단
    LaunchedEffect(Unit) {
        val isStartTab = eventCenter.currentTabKey == tabKey
        visibleState.value = isStartTab
        initializedState.value = true

        if (isStartTab) {
            onVisible()
        }
    }

    // 탭 전환 감지
    LaunchedEffect(tabKey) {
        // Restarts when tabKey changes; switches emitted before collection starts are lost, since
        // the flow keeps no replay.
        eventCenter.eventFlow.collect(
            TabVisibilityCollector(
                tabKey = tabKey,
                onVisible = onVisible,
                onInvisible = onInvisible,
                visibleState = visibleState
            )
        )
    }
}
