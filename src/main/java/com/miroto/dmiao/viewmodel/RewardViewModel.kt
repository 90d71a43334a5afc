/*
 * Runs the earn page. It holds an EarnPageState (Idle, Loading, Success with a task list, or
 * Error) and a separate loading flag, and calls the reward service for each task. Most request
 * methods set loading, call an endpoint, and clear loading on both result paths. A failed response
 * or an exception replaces the page state with Error, carrying the server msg or the exception
 * message. A successful claim either patches the matching task in the current Success list through
 * a claim helper, or, when needRefresh is set, only shows a toast and refetches the whole page
 * through reloadEarnCenter. The red-packet, daily-check and drama helpers report to caller
 * callbacks instead of touching the page state.
 */
package com.miroto.dmiao.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.miroto.base2.extentions.Log
import com.miroto.base2.extentions.doOnCallback
import com.miroto.base2.extentions.doOnCallbackIgnoreError
import com.miroto.base2.extentions.iOToMain
import com.miroto.base2.manager.ActivityStackManager
import com.miroto.dmiao.activity.DramaDetailActivity
import com.miroto.newapi.cashback.gen.enums.PrizeType
import com.miroto.newapi.cashback.gen.enums.RewardCategory
import com.miroto.newapi.cashback.gen.models.CommonPrizeInfo
import com.miroto.newapi.cashback.gen.models.CommonPrizeResult
import com.miroto.newapi.cashback.gen.models.GetRedPacketInfoReq
import com.miroto.newapi.cashback.gen.models.GetRedPacketPrizeReq
import com.miroto.newapi.cashback.gen.models.InstantRedPacketInfo
import com.miroto.newapi.cashback.gen.models.RedpacktInfo
import app.core.SharedPrefDelegate
import app.core.ToastUtils
import app.ui.widgets.DeviceIdManager
import kotlinx.coroutines.launch
import app.ads.model.EarnPageState
import app.launch.AppSession
import app.launch.GlobalRewardTimer
import app.launch.DjxRewardTimer
import app.launch.RemoteConfig
import kotlinx.coroutines.delay
import app.util.appMarketComment
import app.util.DeviceIds.getTodayDate
import app.util.goToAppMarket
import app.util.scaleToInt

/**
 * globalVM is used only to refresh account info after coins are credited.
 */
class RewardViewModel(private val globalVM: GlobalVM) : BaseViewModel() {
    /**
     * loadEarnCenterInfo moves this to Loading before fetching, but reloadEarnCenter does not, so
     * the old task list stays visible during a reload.
     */
    private val _state = MutableLiveData<EarnPageState>(EarnPageState.Idle)
    val stateLive: LiveData<EarnPageState> = _state

    private val _loading = MutableLiveData<Boolean>(false)
    val loadingLive: LiveData<Boolean> = _loading

    /**
     * Stored under the key today_sign_in with a default of 0L. signIn writes getTodayDate() into
     * it after a successful check-in.
     */
    private val todaySignInPref = SharedPrefDelegate<Long>(
        { "today_sign_in" }, Long::class.java,
        0L
    )

    /**
     * Reads and writes go through todaySignInPref.
     */
    var todaySignIn by todaySignInPref
    /**
     * Starts true when appMarketComment is any positive value. No date comparison is made here,
     * so a value stored on an earlier day still counts.
     */
    private val marketCommented = mutableStateOf(appMarketComment > 0L)
    /**
     * Returns the same MutableState instance. Writing through this getter, as launchRefreshTimer
     * does, changes marketCommented.
     */
    val marketCommentState: MutableState<Boolean>
        get() {
            return marketCommented
        }

    /**
     * Overwrites only commonPrizeInfoList and resultData of the task whose rewardType matches, and
     * keeps its other fields, such as message. Both watch-task info requests land here.
     */
    private fun updateTaskPrizeResult(info: CommonPrizeResult, rewardType: RewardCategory) {
        val current = _state.value ?: return
        if (current !is EarnPageState.Success) return
        val list = current.tasks.toMutableList()

        // 找到对应类型的任务
        val index = list.indexOfFirst { it.rewardType == rewardType }
        // With no matching task the method returns before the timer flags below, so those flags
        // keep their values.
        if (index == -1) return

        val item = list[index]
        list[index] = item.copy(
            prizeResult = item.prizeResult.copy(
                commonPrizeInfoList = info.commonPrizeInfoList,
                resultData = info.resultData
            )
        )

        // A new Success holding a new list makes LiveData emit even though the other tasks are the
        // same objects.
        _state.value = EarnPageState.Success(list)
        // Both flags are cleared only after a patch is applied.
        DjxRewardTimer.isActive = false
        GlobalRewardTimer.active = false
    }


    /**
     * Marks the first entry that is receivable and not yet received as received and no longer
     * receivable. Unlike claimShareReward, it does not unlock the next entry.
     */
    private fun claimCommentReward(prize: Double) {
        val current = _state.value ?: return
        if (current !is EarnPageState.Success) return

        val list = current.tasks.toMutableList()

        // 找到对应类型的任务
        val index = list.indexOfFirst { it.rewardType == RewardCategory.Comment }
        if (index == -1) return

        val item = list[index]
        val currentList = item.prizeResult.commonPrizeInfoList.toMutableList()

        // 找到第一个“可领取且未领取”的元素
        val firstCanReceiveIndex = currentList.indexOfFirst { !it.isReceived && it.canReceive }

        // If no entry qualifies, the list is written back unchanged, and the account refresh and
        // toast below still run.
        if (firstCanReceiveIndex != -1) {
            currentList[firstCanReceiveIndex] = currentList[firstCanReceiveIndex].copy(
                canReceive = false,
                isReceived = true
            )
        }

        // 更新状态
        list[index] = item.copy(
            prizeResult = item.prizeResult.copy(commonPrizeInfoList = currentList)
        )

        _state.value = EarnPageState.Success(list)

        // 更新用户信息
        globalVM.refreshAccountInfo()

        ToastUtils.showToast("评论奖励领取成功，获得${prize.scaleToInt()}金币")
    }

    /**
     * Picks the first entry that is not received, ignoring canReceive. It also sets resultData to
     * 1 and replaces the message. loadDailyCheckInfo treats a non-zero resultData from the server
     * as already signed in today.
     */
    private fun claimDailySignReward(prize: Double) {
        val current = _state.value ?: return
        if (current !is EarnPageState.Success) return
        val list = current.tasks.toMutableList()

        // 找到对应类型的任务
        val index = list.indexOfFirst { it.rewardType == RewardCategory.DailyCheck }
        if (index == -1) return

        val item = list[index]
        val currentList = item.prizeResult.commonPrizeInfoList.toMutableList()

        // 找到第一个“未领取”的元素
        val firstNotReceivedIndex = currentList.indexOfFirst { !it.isReceived }

        if (firstNotReceivedIndex != -1) {
            currentList[firstNotReceivedIndex] = currentList[firstNotReceivedIndex].copy(
                isReceived = true
            )
        }

        // 更新状态
        list[index] = item.copy(
            prizeResult = item.prizeResult.copy(
                commonPrizeInfoList = currentList,
                resultData = 1,
                message = "今日奖励已到账，明天再来吧~"
            )
        )

        _state.value = EarnPageState.Success(list)

        // 更新用户信息
        globalVM.refreshAccountInfo()

        ToastUtils.showToast("签到成功，获得${prize.scaleToInt()}金币")
    }

    /**
     * Lets the UI drive the same flag that the request methods set and clear.
     */
    fun setLoading(isLoading: Boolean) {
        _loading.value = isLoading
    }

    /**
     * Claims entries in order and unlocks the next one. For example, with [received, receivable,
     * locked], entry 1 becomes received and not receivable, and entry 2 gets canReceive = true.
     * When the claimed entry is last, nothing is unlocked.
     */
    private fun claimShareReward(prize: Double) {
        val current = _state.value ?: return
        if (current !is EarnPageState.Success) return
        val list = current.tasks.toMutableList()

        // 找到对应类型的任务
        val index = list.indexOfFirst { it.rewardType == RewardCategory.DailyShare }
        if (index == -1) return

        val item = list[index]
        val currentList = item.prizeResult.commonPrizeInfoList.toMutableList()

        // 找到第一个“可领取且未领取”的元素
        val firstCanReceiveIndex = currentList.indexOfFirst { !it.isReceived && it.canReceive }

        if (firstCanReceiveIndex != -1) {
            currentList[firstCanReceiveIndex] = currentList[firstCanReceiveIndex].copy(
                canReceive = false,
                isReceived = true
            )
            val i = firstCanReceiveIndex + 1
            if (i < currentList.size) {
                currentList[i] = currentList[i].copy(canReceive = true)
            }
        }

        // 更新状态
        list[index] = item.copy(
            prizeResult = item.prizeResult.copy(commonPrizeInfoList = currentList)
        )

        _state.value = EarnPageState.Success(list)

        // 更新用户信息
        globalVM.refreshAccountInfo()

        ToastUtils.showToast("分享奖励领取成功，获得${prize.scaleToInt()}金币")
    }

    /**
     * Makes no local patch here. It refetches the count task through requestWatchCountPrizeInfo,
     * which applies the server result in updateTaskPrizeResult.
     */
    private fun claimWatchCountReward(price: Double) {
        globalVM.refreshAccountInfo()
        ToastUtils.showToast("领取成功，获得${price.scaleToInt()}金币")
        requestWatchCountPrizeInfo()
    }

    /**
     * Same flow as claimWatchCountReward, but for the duration task.
     */
    private fun claimWatchDurationReward(price: Double) {
        globalVM.refreshAccountInfo()
        ToastUtils.showToast("领取成功，获得${price.scaleToInt()}金币")
        requestWatchDurationPrizeInfo()
    }

    /**
     * Clears data2 on the first unreceived red packet and marks it received. The following entry's
     * data2 is then set to the task's resultData times 60. For example, resultData 5 gives data2 =
     * 300. A last entry gets no follower update.
     */
    private fun claimRedPacketReward(price: Double) {
        val current = _state.value ?: return
        if (current !is EarnPageState.Success) return
        val list = current.tasks.toMutableList()

        // 找到对应类型的任务
        val index = list.indexOfFirst { it.rewardType == RewardCategory.WatchVideoRedPacket }
        if (index == -1) return

        val item = list[index]
        val currentList = item.prizeResult.commonPrizeInfoList.toMutableList()

        // 找到第一个未领取的红包
        val firstCanReceiveIndex = currentList.indexOfFirst { !it.isReceived }

        if (firstCanReceiveIndex != -1) {
            currentList[firstCanReceiveIndex] = currentList[firstCanReceiveIndex].copy(
                data2 = 0,
                isReceived = true,
            )

            val i = firstCanReceiveIndex + 1
            if (i < currentList.size) {
                currentList[i] = currentList[i].copy(data2 = item.prizeResult.resultData * 60)
            }
        }

        // 更新状态
        list[index] = item.copy(
            prizeResult = item.prizeResult.copy(commonPrizeInfoList = currentList)
        )

        _state.value = EarnPageState.Success(list)

        // 更新用户信息
        globalVM.refreshAccountInfo()

        ToastUtils.showToast("红包领取成功，获得${price.scaleToInt()}金币")
    }

    /**
     * Waits delay(30000), then stores the current time in appMarketComment and flips
     * marketCommentState. That marks the step done for this session and for the next start of the
     * ViewModel.
     */
    private fun launchRefreshTimer() {
        // Launched in viewModelScope, so the timer does not outlive the ViewModel.
        viewModelScope.launch {
            delay(30000)
            appMarketComment = System.currentTimeMillis()
            marketCommentState.value = true
        }
    }

    /**
     * The timer starts only from the goToAppMarket callback, so marketCommentState changes only
     * after the market flow reports back.
     */
    fun goToMarketComment() {
        goToAppMarket(true) {
            launchRefreshTimer()
        }
    }

    /**
     * With needRefresh false, the daily-check task is patched locally. With true, only a toast is
     * shown, and the page is refetched after loading is cleared.
     */
    fun signIn(needRefresh: Boolean = false) {
        _loading.value = true
        val disposable = AppSession.rewardService.dailyCheckIn().iOToMain().subscribe({
            if (it.isSuccess && it.busParam != null) {
                // Saved before any state change, and only when the response is successful and
                // carries a prize.
                todaySignIn = getTodayDate()
                val prize = it.busParam!!
                if (!needRefresh) {
                    claimDailySignReward(prize = prize)
                } else {
                    ToastUtils.showToast("签到成功，获得${prize.scaleToInt()}金币")
                }
            } else {
                _state.value = EarnPageState.Error(it.msg)
            }
            _loading.value = false
            // This also runs after a non-success response, so the reload's result replaces the
            // Error state just set. The exception path does not reload.
            if (needRefresh) reloadEarnCenter()
        }, {
            Log.a(it)
            _state.value = EarnPageState.Error(it.message ?: "未知错误，请稍后重试")
            _loading.value = false
        })
        disposables.add(disposable)
    }

    /**
     * Same shape as signIn, but the local patch goes through claimRedPacketReward and no
     * preference is written.
     */
    fun watchVideoRedPacket(needRefresh: Boolean = false) {
        _loading.value = true
        val disposable = AppSession.rewardService.watchVideoOpenRedPacket().iOToMain().subscribe({
            if (it.isSuccess && it.busParam != null) {
                val prize = it.busParam!!
                if (!needRefresh) {
                    claimRedPacketReward(price = prize)
                } else {
                    ToastUtils.showToast("红包领取成功，获得${prize.scaleToInt()}金币")
                }
            } else {
                _state.value = EarnPageState.Error(it.msg)
            }
            _loading.value = false
            if (needRefresh) reloadEarnCenter()
        }, {
            Log.a(it)
            _state.value = EarnPageState.Error(it.message ?: "未知错误，请稍后重试")
            _loading.value = false
        })
        disposables.add(disposable)
    }

    /**
     * Always patches the comment task locally. There is no needRefresh variant.
     */
    fun requestCommentReward() {
        _loading.value = true
        val disposable = AppSession.rewardService.getOtherPrize(PrizeType.Comment).iOToMain().subscribe({
            if (it.isSuccess && it.busParam != null) {
                val prize = it.busParam!!
                claimCommentReward(prize = prize)
            } else {
                _state.value = EarnPageState.Error(it.msg)
            }
            _loading.value = false
        }, {
            Log.a(it)
            _state.value = EarnPageState.Error(it.message ?: "未知错误，请稍后重试")
            _loading.value = false
        })
        disposables.add(disposable)
    }

    /**
     * Touches neither the loading flag nor the page state. cb receives the list only when
     * resultData is 0. A non-zero resultData, a failed response or an exception all call
     * onTodaySignIn instead, and the exception also shows its message.
     */
    fun loadDailyCheckInfo(cb: (List<CommonPrizeInfo>) -> Unit, onTodaySignIn: (() -> Unit)?) {
        val disposable = AppSession.rewardService.getDailyCheckInfoList().iOToMain().subscribe({
            if (it.isSuccess && it.busParam != null) {
                val result = it.busParam!!
                if (result.resultData == 0) {
                    cb(result.commonPrizeInfoList)
                } else {
                    onTodaySignIn?.invoke()
                }
            } else {
                onTodaySignIn?.invoke()
            }
        }, {
            onTodaySignIn?.invoke()
            Log.a(it)
            ToastUtils.showToast(it.message)
        })
        disposables.add(disposable)
    }

    /**
     * Use this for the first load, since it shows Loading. reloadEarnCenter fetches the same
     * endpoint silently.
     */
    fun loadEarnCenterInfo() {
        _state.value = EarnPageState.Loading
        val disposable = AppSession.rewardService.getEarnCenterInfo().iOToMain().subscribe({
            if (it.isSuccess && it.busParam != null) {
                _state.value = EarnPageState.Success(it.busParam!!)
            } else {
                _state.value = EarnPageState.Error(it.msg)
            }
        }, {
            Log.a(it)
            _state.value = EarnPageState.Error(it.message ?: "未知错误，请稍后重试")
        })
        disposables.add(disposable)
    }

    /**
     * level is RemoteConfig.level converted to Int, or -1 when it is null. The device number is
     * loaded or created with the application context, not an activity. Any failure calls
     * onContinue, and an exception also shows a toast.
     */
    fun loadRedPacketInstantInfo(cb: (List<InstantRedPacketInfo>) -> Unit, onContinue: (() -> Unit)?) {
        val disposable = AppSession.rewardService.getRedPacketInstantInfo(
            GetRedPacketInfoReq(
                level = RemoteConfig.level?.toInt() ?: -1,
                tempDeviceNo = DeviceIdManager.loadOrCreateDeviceId(
                    context = ActivityStackManager.getApplicationContext()
                )
            )
        ).iOToMain().subscribe({
            if (it.isSuccess && it.busParam != null) {
                cb(it.busParam!!)
            } else {
                onContinue?.invoke()
            }
        }, {
            onContinue?.invoke()
            Log.a(it)
            ToastUtils.showToast(it.message)
        })
        disposables.add(disposable)
    }

    /**
     * success receives the response's isSuccess, or false on an exception, and it always runs
     * after the toast. No account refresh is made here.
     */
    fun claimRedPacketInstantPrice(req: GetRedPacketPrizeReq, success: (suc: Boolean) -> Unit) {
        val disposable = AppSession.rewardService.getRedPacketInstantPrice(req).iOToMain().subscribe({
            if (it.isSuccess) {
                ToastUtils.showToast("微信已到账，请注意查收")
            } else {
                ToastUtils.showToast(it.msg)
            }
            success.invoke(it.isSuccess)
        }, {
            Log.a(it)
            ToastUtils.showToast(it.message)
            success.invoke(false)
        })
        disposables.add(disposable)
    }

    /**
     * Builds the same request as loadRedPacketInstantInfo against the newbie endpoint, with the
     * same fallback to onContinue.
     */
    fun loadRedPacketNewbieInfo(cb: (RedpacktInfo) -> Unit, onContinue: (() -> Unit)?) {
        val disposable = AppSession.rewardService.getRedPacketNewbieInfo(
            GetRedPacketInfoReq(
                level = RemoteConfig.level?.toInt() ?: -1,
                tempDeviceNo = DeviceIdManager.loadOrCreateDeviceId(
                    context = ActivityStackManager.getApplicationContext()
                )
            )
        ).iOToMain().subscribe({
            if (it.isSuccess && it.busParam != null) {
                cb(it.busParam!!)
            } else {
                onContinue?.invoke()
            }
        }, {
            onContinue?.invoke()
            Log.a(it)
            ToastUtils.showToast(it.message)
        })
        disposables.add(disposable)
    }

    /**
     * Sets no loading flag and keeps no disposable. Account info is refreshed only when the
     * response is successful.
     */
    fun claimNewbieRedPacket(req: GetRedPacketPrizeReq) {
        AppSession.rewardService.getRedPacketNewbiePrice(req).doOnCallbackIgnoreError {
            if (it.isSuccess) {
                ToastUtils.showToast("红包已入账")
                globalVM.refreshAccountInfo()
            } else {
                ToastUtils.showToast(it.msg)
            }
        }
    }

    /**
     * Mirrors signIn. The local path goes through claimShareReward, which also unlocks the next
     * share entry.
     */
    fun requestShareReward(needRefresh: Boolean = false) {
        _loading.value = true
        val disposable = AppSession.rewardService.getOtherPrize(PrizeType.Share).iOToMain().subscribe({
            if (it.isSuccess && it.busParam != null) {
                val prize = it.busParam!!
                if (!needRefresh) {
                    claimShareReward(prize = prize)
                } else {
                    ToastUtils.showToast("分享奖励领取成功，获得${prize.scaleToInt()}金币")
                }
            } else {
                _state.value = EarnPageState.Error(it.msg)
            }
            _loading.value = false
            if (needRefresh) reloadEarnCenter()
        }, {
            Log.a(it)
            _state.value = EarnPageState.Error(it.message ?: "未知错误，请稍后重试")
            _loading.value = false
        })
        disposables.add(disposable)
    }

    /**
     * Coins go through claimWatchCountReward, which then refetches the task info instead of
     * editing the list here.
     */
    fun requestWatchCountPrize() {
        _loading.value = true
        val disposable = AppSession.rewardService.getWatchDJCountPrize().iOToMain().subscribe({
            if (it.isSuccess && it.busParam != null) {
                val prize = it.busParam!!
                claimWatchCountReward(price = prize)
            } else {
                _state.value = EarnPageState.Error(it.msg)
            }
            _loading.value = false
        }, {
            Log.a(it)
            _state.value = EarnPageState.Error(it.message ?: "未知错误，请稍后重试")
            _loading.value = false
        })
        disposables.add(disposable)
    }

    /**
     * Sets no loading flag. A non-success response leaves the page state as it was.
     */
    fun requestWatchCountPrizeInfo() {
        AppSession.rewardService.getWatchDJCountPrizeInfo().iOToMain().doOnCallback {
            if (it.isSuccess && it.busParam != null) {
                updateTaskPrizeResult(it.busParam!!, rewardType = RewardCategory.WatchDramaCount)
            }
        }
    }

    /**
     * Twin of requestWatchCountPrize for the duration task.
     */
    fun requestWatchDurationPrize() {
        _loading.value = true
        val disposable = AppSession.rewardService.getWatchDJDurationPrize().iOToMain().subscribe({
            if (it.isSuccess && it.busParam != null) {
                val prize = it.busParam!!
                claimWatchDurationReward(price = prize)
            } else {
                _state.value = EarnPageState.Error(it.msg)
            }
            _loading.value = false
        }, {
            Log.a(it)
            _state.value = EarnPageState.Error(it.message ?: "未知错误，请稍后重试")
            _loading.value = false
        })
        disposables.add(disposable)
    }

    /**
     * Applies the server result to the WatchDramaDuration task only when the response carries
     * data.
     */
    fun requestWatchDurationPrizeInfo() {
        AppSession.rewardService.getWatchDJDurationPrizeInfo().iOToMain().doOnCallback {
            if (it.isSuccess && it.busParam != null) {
                updateTaskPrizeResult(it.busParam!!, rewardType = RewardCategory.WatchDramaDuration)
            }
        }
    }

    /**
     * Does nothing if a detail screen is already showing. A null service returns before loading is
     * set, so the flag is never left on.
     */
    fun openRecommendedDrama(context: Context) {
        if (!DramaDetailActivity.isDetailShowing(context)) {
            val service = DJXSdk.service() ?: return
            _loading.value = true
            service.requestAllDramaByRecommend(1, 1,
                object : IDJXService.IDJXCallback<List<DJXDrama>?> {
                    override fun onSuccess(dramaList: List<DJXDrama>?, others: DJXOthers?) {
                        // An empty or null list opens nothing but still clears loading.
                        if (!dramaList.isNullOrEmpty()) {
                            DramaDetailActivity.start(
                                context, dramaList[0],
                                enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DRAMA_HOME
                            )
                        }
                        _loading.value = false
                    }

                    override fun onError(err: DJXError) {
                        Log.a(err)
                        ToastUtils.showToast(err.msg)
                        _loading.value = false
                    }
                })
        }
    }

    /**
     * Returns false when the state is not Success or the task is missing. It checks isReceived
     * only, so a locked entry that is not yet receivable still counts as unclaimed.
     */
    fun hasUnclaimedPrize(rewardType: RewardCategory): Boolean {
        val success = _state.value as? EarnPageState.Success ?: return false
        // 找到 rewardType 对应的 item
        val item = success.tasks.firstOrNull { it.rewardType == rewardType } ?: return false
        // 检查 commonPrizeInfoList 是否存在任何未领取项
        return item.prizeResult.commonPrizeInfoList.any {
            !it.isReceived
        }
    }

    /**
     * Refetches info only for watch tasks that still have unclaimed entries. Account info is
     * refreshed every time.
     */
    fun refreshWatchRewards() {
        if (hasUnclaimedPrize(rewardType = RewardCategory.WatchDramaDuration)) {
            requestWatchDurationPrizeInfo()
        }
        if (hasUnclaimedPrize(rewardType = RewardCategory.WatchDramaCount)) {
            requestWatchCountPrizeInfo()
        }
        globalVM.refreshAccountInfo()
    }

    /**
     * The needRefresh paths use this. The last response to arrive sets the page state, whether
     * Success or Error.
     */
    fun reloadEarnCenter() {
        val disposable = AppSession.rewardService.getEarnCenterInfo().iOToMain().subscribe({
            if (it.isSuccess && it.busParam != null) {
                _state.value = EarnPageState.Success(it.busParam!!)
            } else {
                _state.value = EarnPageState.Error(it.msg)
            }
        }, {
            Log.a(it)
            _state.value = EarnPageState.Error(it.message ?: "未知错误，请稍后重试")
        })
        disposables.add(disposable)
    }
}
