package earn.views

import com.miroto.dmiao.viewmodel.RewardViewModel
import events.RewardRepository

// 每当刷新信号发出时，重新加载激励中心数据。
private suspend fun collectRefreshSignals(viewModel: RewardViewModel) {
    // Suspends until the flow completes or the calling coroutine is cancelled.
    RewardRepository.refreshSignals().collect { viewModel.reloadEarnCenter() }
}
