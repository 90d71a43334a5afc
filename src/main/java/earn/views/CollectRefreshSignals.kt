/*
 * Collects repository refresh signals and reloads the earn center once for each signal received.
 */
package earn.views

import com.miroto.dmiao.viewmodel.RewardViewModel
import reward.RewardRepository

// 每当刷新信号发出时，重新加载激励中心数据。
internal suspend fun collectRefreshSignals(viewModel: RewardViewModel) {
    RewardRepository.refreshSignals().collect { viewModel.reloadEarnCenter() }
}
