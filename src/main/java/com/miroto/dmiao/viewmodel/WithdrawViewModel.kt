/*
 * Loads and edits withdrawal data: the threshold list and the bound payout accounts as LiveData,
 * plus a Compose flag for a running submit. loadInitialData starts three independent requests with
 * no ordering between them, while submitWithdraw and bindWithdrawAccount report back through
 * callbacks. A successful withdrawal reloads the thresholds here and asks globalVM for fresh
 * account info. All subscriptions share one CompositeDisposable cleared in onCleared.
 */
package com.miroto.dmiao.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.ToastUtils
import app.launch.AppSession
import com.miroto.base2.extentions.Log
import com.miroto.base2.extentions.iOToMain
import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType
import com.miroto.newapi.cashback.gen.models.SetWithdrawAccountInfoReq
import com.miroto.newapi.cashback.gen.models.SubmitWithdrawThresholdReq
import com.miroto.newapi.cashback.gen.models.WithdrawAccountInfo
import com.miroto.newapi.cashback.gen.models.WithdrawThresholdResult
import io.reactivex.disposables.CompositeDisposable

/**
 * The wallet pages' state (thresholds, bound accounts, a running submit) against WithdrawService;
 * the balance stays in GlobalVM, refreshed after each withdrawal.
 */
class WithdrawViewModel(private val globalVM: GlobalVM) : ViewModel() {
    private val disposables = CompositeDisposable()

    /**
     * null until the first successful threshold answer; failures keep the last value.
     */
    private val thresholdData = MutableLiveData<WithdrawThresholdResult?>(null)
    val thresholdLiveData: LiveData<WithdrawThresholdResult?> = thresholdData

    private val accountData = MutableLiveData<WithdrawAccountInfo?>(null)
    val withdrawAccountInfo: LiveData<WithdrawAccountInfo?> = accountData
    /**
     * The property, this function and accountInfoLiveData all expose the same LiveData.
     */
    fun withdrawAccountInfo(): LiveData<WithdrawAccountInfo?> = accountData
    fun accountInfoLiveData(): LiveData<WithdrawAccountInfo?> = accountData

    /** True while a withdrawal is being submitted. */
    val submitting = mutableStateOf(false)

    /**
     * Sets the same flag submitWithdraw drives.
     */
    fun updateState(flag: Boolean) {
        submitting.value = flag
    }

    /**
     * Errors from these requests are only logged, with no toast.
     */
    fun loadInitialData() {
        globalVM.refreshAccountInfo()
        loadThresholds()
        disposables.add(
            AppSession.withdrawService.getWithdrawAccountInfo().iOToMain().subscribe(
                { rsp -> if (rsp.isSuccess) accountData.value = rsp.busParam },
                { t -> Log.error(t) },
            )
        )
    }

    private fun loadThresholds() {
        disposables.add(
            AppSession.withdrawService.getWithdrawThresholdInfo().iOToMain().subscribe(
                { rsp -> if (rsp.isSuccess) thresholdData.value = rsp.busParam },
                { t -> Log.error(t) },
            )
        )
    }

    fun bindWithdrawAccount(
        type: WithdrawAccountType,
        account: String,
        nickName: String,
        realName: String,
        identityNum: String,
        onSuccess: () -> Unit,
    ) {
        val req = SetWithdrawAccountInfoReq(type, account, nickName, realName, identityNum)
        // onSuccess fires only on a successful response; accountData is not updated by this call.
        disposables.add(
            AppSession.withdrawService.setWithdrawAccountInfo(req).iOToMain().subscribe(
                { rsp -> if (rsp.isSuccess) onSuccess() else ToastUtils.showToast(rsp.msg) },
                { t -> Log.error(t); ToastUtils.showToast(t.message) },
            )
        )
    }

    /**
     * The same request as bindWithdrawAccount under another name.
     */
    fun submitAccount(
        type: WithdrawAccountType,
        account: String,
        nickName: String,
        realName: String,
        identityNum: String,
        onSuccess: () -> Unit,
    ) = bindWithdrawAccount(type, account, nickName, realName, identityNum, onSuccess)

    /**
     * Local only, no request: starts from the loaded info or an all-null one and overwrites the
     * Alipay fields, leaving the WeChat ones as they were.
     */
    fun saveWithdrawAccount(aliPayAccount: String, realName: String, identityNum: String) {
        accountData.value = (accountData.value ?: emptyAccount()).copy(
            aliPayAccount = aliPayAccount,
            aliPayRealName = realName,
            aliPayIdentityNum = identityNum,
        )
    }

    /**
     * The WeChat counterpart of saveWithdrawAccount, again without a request.
     */
    fun saveWeChatAccount(account: String, realName: String, nickName: String, identityNum: String) {
        accountData.value = (accountData.value ?: emptyAccount()).copy(
            weChatAccount = account,
            weChatRealName = realName,
            weChatNickName = nickName,
            weChatIdentityNum = identityNum,
        )
    }

    /** Reports the backend's verdict and message; a success also refreshes balance and counts. */
    fun submitWithdraw(id: Int, accountType: WithdrawAccountType, onResult: (Boolean, String) -> Unit) {
        // Set before the request and cleared in both the success and error branches.
        submitting.value = true
        disposables.add(
            AppSession.withdrawService.submitWithdrawThresholdApply(SubmitWithdrawThresholdReq(id, accountType))
                .iOToMain()
                .subscribe(
                    { rsp ->
                        submitting.value = false
                        if (rsp.isSuccess) {
                            globalVM.refreshAccountInfo()
                            loadThresholds()
                        }
                        // Empty when busParam or its time is null; trim then drops the trailing
                        // newline from the success text.
                        val arrival = rsp.busParam?.estimatedArrivalTime.orEmpty()
                        onResult(rsp.isSuccess, if (rsp.isSuccess) "提现申请已提交\n$arrival".trim() else rsp.msg)
                    },
                    { t ->
                        Log.error(t)
                        submitting.value = false
                        // When the throwable has no message the fixed network text is shown.
                        onResult(false, t.message ?: "网络不给力哦，请稍后重试!")
                    },
                )
        )
    }

    /**
     * All seven fields null.
     */
    private fun emptyAccount() = WithdrawAccountInfo(null, null, null, null, null, null, null)

    override fun onCleared() {
        disposables.clear()
    }
}
