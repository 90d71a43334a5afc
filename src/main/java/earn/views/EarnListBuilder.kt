/*
 * Builds the earn center list as a function over LazyListScope that appends one item per card. It
 * reads the current values of the task info and task list state holders each time it is invoked.
 * Banner slots come from the remote config map. Taps on the check-in card go either to the view
 * model or to the login screen, depending on whether the user is enabled.
 */
package earn.views

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ads.model.MainType
import app.launch.RemoteConfig
import app.launch.SdkManager
import com.miroto.dmiao.activity.SecondMainActivity
import com.miroto.dmiao.viewmodel.RewardViewModel
import com.miroto.newapi.cashback.gen.models.EarnCenterTaskInfo

// EarnListBuilder 构建激励中心 LazyColumn 列表内容。
// 列表顺序：金额卡 → 横幅(1) → 签到卡 → 横幅(2) → 任务列表(全部) → 横幅(3)。
// 每个卡片独立 item{}，横幅仅在配置中存在对应键时展示。
internal class EarnListBuilder(
    private val enabled: Boolean,
    private val amount: Double,
    private val taskInfoState: MutableState<EarnCenterTaskInfo?>,
    private val viewModel: RewardViewModel,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val taskList: MutableState<List<EarnCenterTaskInfo>>,
    private val visibleState: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val ads = RemoteConfig.insertEarnBannerAd

        lazyColumn.item { showAmountRow(enabled, amount) }

        // A banner slot is shown only when its key exists in the map. The value 1 passes true to
        // getEarnBannerScreen, and any other value passes false. For example, the map {1:1, 3:0}
        // gives slot 1 with true and slot 3 with false, and slot 2 is not shown.
        if (ads.containsKey(1)) { lazyColumn.item { SdkManager.getEarnBannerScreen((ads[1] ?: 0) == 1)() } }

        val taskInfo = getTaskInfoState(taskInfoState)
        if (taskInfo != null) {
            lazyColumn.item {
                showTaskInfoItem(taskInfo) {
                    // When not enabled, the login screen is opened through launcher, with
                    // "daily_check" as its source, so the result comes back to the launcher's
                    // callback.
                    if (enabled) viewModel.signIn() else { val intent = Intent(context, SecondMainActivity::class.java); intent.putExtra("MAIN_TYPE", MainType.LOGIN); intent.putExtra("FROM_KEY", "daily_check"); launcher.launch(intent) }
                }
            }
        }

        if (ads.containsKey(2)) { lazyColumn.item { SdkManager.getEarnBannerScreen((ads[2] ?: 0) == 1)() } }

        if (getPrizeList(taskList).isNotEmpty()) {
            lazyColumn.item {
                // The list is read again inside the item, so the item shows the list as it is at
                // composition time.
                val currentTaskList = getPrizeList(taskList)
                // The remember call keeps the same callback across recompositions of this item.
                // The callback sets visibleState to true.
                showRewardTaskList(enabled, launcher, currentTaskList, viewModel, remember { { setVisibleFlag(visibleState, true) } })
            }
        }

        if (ads.containsKey(3)) { lazyColumn.item { SdkManager.getEarnBannerScreen((ads[3] ?: 0) == 1)() } }
    }
}
