/*
 * Collects the repository's task request flow with one RewardCategoryCollector built from the view
 * model, context, share visibility state, task list state, enabled flag and result launcher, so
 * the calling coroutine stays suspended here while collection runs.
 */
package earn.views

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.miroto.dmiao.viewmodel.RewardViewModel
import com.miroto.newapi.cashback.gen.models.EarnCenterTaskInfo
import reward.RewardRepository

/**
 * 订阅 [RewardRepository] 流，交给 [RewardCategoryCollector] 处理；该流不会结束。
 */
suspend fun collectRewards(
    viewModel: RewardViewModel,
    context: Context,
    shareVisible: MutableState<Boolean>,
    taskList: MutableState<List<EarnCenterTaskInfo>>,
    enabled: Boolean,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    // One collector instance receives every emission of this flow.
    RewardRepository.taskRequests().collect(
        RewardCategoryCollector(
            viewModel,
            context,
            shareVisible,
            taskList,
            enabled,
            launcher
        )
    )
}
