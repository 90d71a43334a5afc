/*
 * Drives the instant red packet sheet. It loads the packet list through the reward view model and
 * closes itself unless exactly five entries come back. Otherwise it shows the popup with the
 * unclaimed packet that has the lowest index. When the popup auto-dismisses, a logged-in user gets
 * a reward ad after 400 ms. Anyone else is sent to a login screen, and a matching RESULT_OK runs
 * the same ad flow. showRewardAd claims the prize after the ad, then either tears everything down
 * or reloads the list. pendingOpenIndex marks the packet in progress and is cleared when the flow
 * completes, is not completed, fails or is closed.
 */
package app.sheet.newbie

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ads.model.AdEvent
import app.ads.model.MainType
import app.ads.model.PopupMode
import app.ads.model.RedPacketData
import app.core.ToastUtils
import app.launch.RemoteConfig
import app.launch.SdkManager
import app.state.SheetState
import app.tab.TabEventCenter
import com.miroto.dmiao.activity.SecondMainActivity
import com.miroto.dmiao.viewmodel.GlobalVM
import com.miroto.dmiao.viewmodel.RewardViewModel
import com.miroto.dmiao.viewmodel.factory.RewardViewModelFactory
import com.miroto.newapi.cashback.gen.enums.LoginType
import com.miroto.newapi.cashback.gen.models.GetRedPacketPrizeReq
import com.miroto.newapi.cashback.gen.models.InstantRedPacketInfo
import popup.AutoAuditRedPacketPopup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * AutoAudit 红包任务 Sheet 内容
 *
 * - 根据 sheetState.extra 区分 Auto 与 Manual 两种模式
 * - 列表数量不为 5 时直接关闭 Sheet
 * - 关闭 Sheet 时回调 onDismiss
 */
@Composable
fun AutoAuditRedPacketContent(
    context: Context,
    scope: CoroutineScope,
    sheet: AdEvent.Opened,
    globalVM: GlobalVM,
    sheetState: SheetState,
    tabEventCenter: TabEventCenter,
    showFixedItem: MutableState<Boolean?>,
    isLoggedIn: Boolean,
    onDismiss: (() -> Unit)?
) {

    // Index of the packet whose ad flow is running, passed to the popup as highlightIndex; null
    // when nothing is being opened.
    val pendingOpenIndex = remember { mutableStateOf<Int?>(null) }
    // Null until the first load answers; while null the composable returns early and draws
    // nothing.
    val rewardList = remember { mutableStateOf<List<InstantRedPacketInfo>?>(null) }
    // viewModel() only uses the factory when it first creates the instance, so building a new
    // factory on each recomposition does not replace the view model.
    val factory = RewardViewModelFactory(globalVM)
    val rewardVM: RewardViewModel = viewModel(factory = factory)

    // ==================== 辅助函数 ====================
    fun setShowGrid(show: Boolean?) {
        // showFixedItem belongs to the caller: true shows the grid, false hides it.
        showFixedItem.value = show
    }

    // Full teardown: clears the highlight, hides the grid, dismisses the sheet and notifies the
    // caller. Used when the load signals onContinue, when the list is not five long, and after the
    // last packet is claimed.
    fun forceCloseAutoAudit() {
        pendingOpenIndex.value = null
        setShowGrid(false)
        sheetState.dismiss()
        onDismiss?.invoke()
    }

    // 只收起 Sheet，不改动 showFixedItem
    fun closeSheet() {
        pendingOpenIndex.value = null
        sheetState.dismiss()
        onDismiss?.invoke()
    }

    // Keyed on sheet, so a new Opened event reloads the list; cb stores the result, which
    // recomposes this function.
    LaunchedEffect(sheet) {
        rewardVM.loadRedPacketInstantInfo(
            cb = { rewardList.value = it },
            onContinue = { forceCloseAutoAudit() }
        )
    }

    val list = rewardList.value ?: return

    // 选取 index 最小的未领取红包
    val unclaimedReward = list.sortedBy { it.index }.firstOrNull { !it.isReceive }

    // Example: a response with 4 entries hides the grid and closes the sheet instead of drawing
    // the popup.
    if (list.size != 5) {
        forceCloseAutoAudit()
        return
    }

    // Runs on every recomposition that reaches this point with a five-entry list.
    setShowGrid(true)

    // Passed to the ad loader so the ad is tied to this composable's lifecycle.
    val selfLifecycleOwner = LocalLifecycleOwner.current
    val goToWechat =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Only a result tagged with the same key used when launching login resumes the ad
                // flow; other successful results are ignored.
                val fromKey = result.data?.getStringExtra("login_from")

                if (fromKey == "OnOpenClickAutoAuditRedPacketPopup") {
                    // With every packet already received there is nothing to open, so the login
                    // result does nothing.
                    val reward = unclaimedReward ?: return@rememberLauncherForActivityResult
                    // The highlight is set before the 400 ms wait, so the popup marks the chosen
                    // packet while the ad is pending.
                    pendingOpenIndex.value = reward.index

                    scope.launch {
                        delay(400)
                        showRewardAd(
                            scope = scope,
                            context = context,
                            selfLifecycleOwner = selfLifecycleOwner,
                            packet = reward,
                            rewardVM = rewardVM,
                            closeGrid = { forceCloseAutoAudit() },
                            onComplete = {
                                pendingOpenIndex.value = null
                                rewardVM.loadRedPacketInstantInfo(
                                    cb = { rewardList.value = it },
                                    onContinue = {
                                        forceCloseAutoAudit()
                                        scope.launch(Dispatchers.IO) { globalVM.refreshAppSettings { } }
                                    }
                                )
                            },
                            onFail = { closeSheet() },
                            onNotComplete = {
                                pendingOpenIndex.value = null
                                ToastUtils.showToast("请认真看完广告")
                            }
                        )
                    }
                }
            }
        }

    // An extra of 1 selects Manual; any other value, including null, selects Auto.
    AutoAuditRedPacketPopup(
        infos = list,
        info = unclaimedReward,
        tabEventCenter = tabEventCenter,
        mode = if (sheetState.extra == 1) PopupMode.Manual else PopupMode.Auto,
        highlightIndex = pendingOpenIndex.value,
        onAutoDismiss = {
            if (isLoggedIn) {
                // Same guard as the login path: with nothing unclaimed, auto-dismiss does nothing.
                val reward = unclaimedReward ?: return@AutoAuditRedPacketPopup
                pendingOpenIndex.value = reward.index

                scope.launch {
                    delay(400)
                    showRewardAd(
                        scope = scope,
                        context = context,
                        selfLifecycleOwner = selfLifecycleOwner,
                        packet = reward,
                        rewardVM = rewardVM,
                        closeGrid = { forceCloseAutoAudit() },
                        onComplete = {
                            // 广告看完，刷新列表
                            pendingOpenIndex.value = null
                            rewardVM.loadRedPacketInstantInfo(
                                cb = { rewardList.value = it },
                                onContinue = {
                                    forceCloseAutoAudit()
                                    scope.launch(Dispatchers.IO) { globalVM.refreshAppSettings { } }
                                }
                            )
                        },
                        onFail = { closeSheet() },
                        onNotComplete = {
                            pendingOpenIndex.value = null
                            ToastUtils.showToast("请认真看完广告")
                        }
                    )
                }
            } else {
                // Not logged in: the login screen is opened through the launcher so its result
                // callback can restart the ad flow after login.
                val target = Intent(context, SecondMainActivity::class.java)
                val key = "OnOpenClickAutoAuditRedPacketPopup"
                target.putExtra("MAIN_TYPE", MainType.LOGIN)
                target.putExtra("FROM_KEY", key)
                goToWechat.launch(target)
            }
        },
        onClose = { closeSheet() }
    )
}

/**
 * Loads the ad described by the packet's adType, adCount and toast. On success it claims the prize
 * with the packet's id, price and index plus the remote level. It then routes to exactly one of
 * onFail, closeGrid or onComplete; an unfinished ad goes to onNotComplete instead.
 */
private fun showRewardAd(
    scope: CoroutineScope,
    context: Context,
    selfLifecycleOwner: LifecycleOwner,
    packet: InstantRedPacketInfo,
    rewardVM: RewardViewModel,
    closeGrid: () -> Unit,
    onComplete: () -> Unit,
    onFail: () -> Unit,
    onNotComplete: () -> Unit
) {
    scope.launch {
        SdkManager.loadNewbieRedPacketAds(
            context = context,
            lifecycleOwner = selfLifecycleOwner,
            redPacketData = RedPacketData(packet.adType, packet.adCount, packet.toast),
            onSuccess = {
                val level = RemoteConfig.level?.toInt() ?: 0
                rewardVM.claimRedPacketInstantPrice(
                    GetRedPacketPrizeReq(packet.id, packet.price, level, packet.index, LoginType.WeChat)
                ) { success ->
                    // 领奖失败走 onFail；index >= 4 时关闭，否则刷新列表
                    if (!success) {
                        onFail()
                    } else if (packet.index >= 4) {
                        closeGrid()
                    } else {
                        onComplete()
                    }
                }
            },
            onFailure = onNotComplete
        )
    }
}
