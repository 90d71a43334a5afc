/*
 * Receives reward categories from a flow and runs one action for each. It opens a drama, goes to
 * the market comment page, shows the share dialog, signs in, or handles the video red packet. The
 * red packet either shows a countdown toast or shows a reward ad.
 */
package earn.views

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import app.core.ToastUtils
import kotlinx.coroutines.flow.FlowCollector
import com.miroto.dmiao.viewmodel.RewardViewModel
import com.miroto.newapi.cashback.gen.enums.RewardCategory
import com.miroto.newapi.cashback.gen.models.EarnCenterTaskInfo

// RewardCategoryCollector 根据收到的任务分类执行对应操作（属于 Kotlin FlowCollector 用法）。
internal class RewardCategoryCollector(
    private val viewModel: RewardViewModel,
    private val context: Context,
    private val dialogState: MutableState<Boolean>,
    private val taskList: MutableState<List<EarnCenterTaskInfo>>,
    private val enabled: Boolean,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : FlowCollector<RewardCategory> {
    override suspend fun emit(value: RewardCategory) {
        when (value) {
            RewardCategory.WatchDramaDuration, RewardCategory.WatchDramaCount -> viewModel.openRecommendedDrama(context)
            RewardCategory.Comment -> viewModel.goToMarketComment()
            RewardCategory.DailyShare -> setVisibleFlag(dialogState, true)
            RewardCategory.DailyCheck -> viewModel.signIn()
            RewardCategory.WatchVideoRedPacket -> {
                // This uses the first task in the current list with the red packet reward type. If
                // there is none, nothing happens.
                val taskInfo = getPrizeList(taskList).firstOrNull { it.rewardType == RewardCategory.WatchVideoRedPacket }
                if (taskInfo != null) {
                    // The value is data2 of the first prize entry where it is positive, or 0 if
                    // there is none. For example, values [0, 30] give 30 and a toast, while all
                    // zeros lead to the reward ad.
                    val data2 = taskInfo.prizeResult.commonPrizeInfoList.firstOrNull { it.data2 > 0 }?.data2 ?: 0
                    if (data2 > 0) ToastUtils.showToast("请等待倒计时完成") else showRewardAd(viewModel, context, enabled, launcher)
                }
            }
            else -> Unit
        }
    }
}
