package app.tab

import app.mytab.config.TabRegistry
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class TabEventCenter {
    // 탭 전환 이벤트를 위한 SharedFlow 생성
    private val tabSelectFlow = MutableSharedFlow<String>(
        replay = 0,
        extraBufferCapacity = 1
    )

    // 외부에서 구독할 수 있도록 SharedFlow로 노출
    val eventFlow: SharedFlow<String> = tabSelectFlow.asSharedFlow()

    var currentTabKey: String = TabRegistry.selectedTabKey
        private set

    // 탭 전환 메서드
    fun selectTab(tabKey: String) {
        // Set before emitting, so code reading currentTabKey sees the new key.
        currentTabKey = tabKey
        tabSelectFlow.tryEmit(tabKey)
    }
}
