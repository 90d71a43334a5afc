/*
 * Holds the app-wide settings, the user's base info and account info as LiveData, and refreshes
 * them through the AppSession services using RxJava. Each network result is written into a private
 * MutableLiveData, and only a read-only LiveData is exposed to observers. Whenever user info
 * changes, setUserInfo also mirrors the change into JDXLoginUtil as a login or logout.
 * Subscriptions kept by the view model are added to disposeBags. The calls made through doNothing
 * or doOnCallbackIgnoreError are not added here.
 */
package com.miroto.dmiao.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.miroto.base2.extentions.Log
import com.miroto.base2.extentions.doNothing
import com.miroto.base2.extentions.doOnCallbackIgnoreError
import com.miroto.base2.extentions.iOToMain
import com.miroto.base2.extentions.observeIO
import com.miroto.dmiao.utils.JDXLoginUtil
import com.miroto.newapi.cashback.gen.enums.PersonalizedType
import com.miroto.newapi.cashback.gen.models.AppGlobalSettingDTO
import com.miroto.newapi.cashback.gen.models.EcpmInfoReq
import com.miroto.newapi.cashback.gen.models.EcpmReq
import com.miroto.newapi.cashback.gen.models.IpApiData
import com.miroto.newapi.cashback.gen.models.UserAccountInfoRsp
import com.miroto.newapi.cashback.gen.models.UserBaseInfoRsp
import app.core.ToastUtils
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import app.launch.AppSession
import app.launch.RemoteConfig
import app.ads.model.LoadResult
import reward.EcpmInfo

class GlobalVM(application: Application) : BaseAppViewModelM(application) {
    private val settingsData = MutableLiveData<AppGlobalSettingDTO?>(null)
    val settingsLiveData: LiveData<AppGlobalSettingDTO?> = settingsData

    private val userInfoData = MutableLiveData<UserBaseInfoRsp?>(null)
    /**
     * The explicit JVM name keeps this property's getter from clashing with getUserInfoLiveData
     * below, which would otherwise compile to the same JVM signature.
     */
    @get:JvmName("userInfoLiveData")
    val userInfoLiveData: LiveData<UserBaseInfoRsp?> = userInfoData

    fun getUserInfoLiveData(): LiveData<UserBaseInfoRsp?> = userInfoData

    private val accountInfoData = MutableLiveData<UserAccountInfoRsp?>(null)
    val accountInfoLiveData: LiveData<UserAccountInfoRsp?> = accountInfoData

    /**
     * Settings are always fetched, but base and account info are fetched only when a cached token
     * exists. For a guest the chain is just [setting], so at most a CASHBACK_OK result arrives.
     */
    fun refreshUserData(fail: () -> Unit) {
        val hasUser = AppSession.getCachedToken().isNotEmpty()

        val tasks = arrayListOf<Observable<LoadResult>>(
            AppSession.fetchAppSetting()
        )
        if (hasUser) {
            tasks.add(AppSession.fetchBaseInfo())
            tasks.add(AppSession.fetchAccountInfo())
        }

        // concat runs the tasks one after another in list order. If no item arrives within 5
        // seconds, the timeout switches to a single TIME_OUT result, which falls into the else
        // branch and calls fail. Any result other than the three handled ones also calls fail, so
        // fail can run more than once during one refresh.
        val disposable = Observable.concat(tasks)
            .observeIO()
            .timeout(5, TimeUnit.SECONDS, Observable.just(LoadResult.TIME_OUT))
            .iOToMain()
            .subscribe(
                { result ->
                    when (result) {
                        // The value is read back from AppSession's cache rather than from the
                        // emitted LoadResult, so the fetch is expected to have stored it there.
                        LoadResult.CASHBACK_OK -> settingsData.value =
                            AppSession.settingOrDefault

                        LoadResult.USER_INFO_OK -> setUserInfo(AppSession.getBaseInfo())
                        LoadResult.USER_ACCOUNT_OK -> accountInfoData.value =
                            AppSession.getAccountInfo()

                        else -> fail()
                    }
                },
                { tr ->
                    Log.error(tr)
                    // A stream error shows the toast and then calls fail, on top of any fail calls
                    // already made for earlier results.
                    ToastUtils.showToast("网络不给力哦，请稍后重试!")
                    fail()
                },
            )
        disposeBags.add(disposable)
    }

    fun uploadEcpm(req: EcpmReq) {
        AppSession.appSettingService.insertEcpm(req).observeIO().doNothing()
    }

    fun uploadIpInfo(data: IpApiData, callback: (Boolean) -> Unit) {
        val disposable = AppSession.appSettingService
            .insertIpInfo(data)
            .observeIO()
            .subscribe(
                { rsp ->
                    if (rsp.isSuccess) {
                        // A successful upload does not report success directly. The callback
                        // receives the outcome of the settings refresh that follows it.
                        refreshAppSettings(callback)
                    } else {
                        callback.invoke(false)
                    }
                },
                { tr ->
                    Log.error(tr)
                    callback.invoke(false)
                },
            )
        disposeBags.add(disposable)
    }

    fun updateProfile(
        nick: String,
        header: String,
        openId: String,
        callback: (Boolean) -> Unit,
    ) {
        // The boolean from loginWithWechat decides the path. On true, account and user info are
        // taken from AppSession's cache. The callback is then handed to setUserInfo, so its
        // outcome comes from JDXLoginUtil.login rather than being invoked here.
        val disposable = AppSession.loginWithWechat(nick, header, openId)
            .iOToMain()
            .subscribe(
                { succ ->
                    if (succ) {
                        accountInfoData.value = AppSession.getAccountInfo()
                        setUserInfo(AppSession.getBaseInfo(), callback)
                    } else {
                        callback.invoke(false)
                    }
                },
                { e ->
                    Log.error(e)
                    ToastUtils.showToast(e.message)
                    callback.invoke(false)
                },
            )
        disposeBags.add(disposable)
    }

    /**
     * The session is cleared first, then setUserInfo(null) triggers JDXLoginUtil.logout with the
     * ignoring callback, and account info is reset.
     */
    fun logout() {
        AppSession.clearSession()
        setUserInfo(null)
        accountInfoData.value = null
    }

    /**
     * Only a successful response shows the toast and refreshes the balance. A non-success response
     * does nothing visible, while a stream error is shown as a toast by ToastErrorHandler.
     */
    fun claimRewardAgain(req: EcpmInfoReq) {
        val disposable = AppSession.rewardService
            .prizeRewardPlayAgain(req)
            .iOToMain()
            .subscribe(
                { rsp ->
                    if (rsp.isSuccess) {
                        ToastUtils.showToast("再看一个奖励已到账，请注意查收")
                        refreshAccountInfo()
                    }
                },
                ToastErrorHandler,
            )
        disposeBags.add(disposable)
    }

    /**
     * Success requires both isSuccess and a non-null busParam. The setting is stored in AppSession
     * before the LiveData is updated, because the LiveData value is read back through
     * settingOrDefault.
     */
    fun refreshAppSettings(callback: ((Boolean) -> Unit)) {
        val disposable = AppSession.appSettingService
            .getAppGlobalSetting(AppSession.getIsTest())
            .observeIO()
            .subscribe(
                { rsp ->
                    if (rsp.isSuccess && rsp.busParam != null) {
                        AppSession.updateSetting(rsp.busParam!!)
                        settingsData.value = AppSession.settingOrDefault
                        callback.invoke(true)
                    } else {
                        callback.invoke(false)
                    }
                },
                { t ->
                    Log.error(t)
                    callback.invoke(false)
                },
            )
        disposeBags.add(disposable)
    }

    /**
     * Only a successful response carrying a body updates accountInfoData. Any other response
     * leaves the current value unchanged.
     */
    fun refreshAccountInfo() {
        AppSession.accountService
            .getUserAccountInfo()
            .observeIO()
            .doOnCallbackIgnoreError { rsp ->
                if (rsp.isSuccess && rsp.busParam != null) {
                    setAccountInfo(rsp.busParam!!)
                }
            }
    }

    /**
     * Passing the body through setUserInfo also re-runs the JDXLoginUtil login with the returned
     * id.
     */
    fun refreshUserBaseInfo() {
        AppSession.accountService
            .getUserBaseInfo()
            .observeIO()
            .doOnCallbackIgnoreError { rsp ->
                if (rsp.isSuccess && rsp.busParam != null) {
                    setUserInfo(rsp.busParam)
                }
            }
    }

    fun updatePersonalizedRecommend(enabled: Boolean) {
        // For example, enabled = false sends NotRecommend. On success the base info is fetched
        // again, so userInfoLiveData reflects the new setting.
        val type = if (enabled) PersonalizedType.Recommend else PersonalizedType.NotRecommend
        AppSession.accountService
            .modifyPersonalizedRecommend(type)
            .observeIO()
            .doOnCallbackIgnoreError { rsp ->
                if (rsp.isSuccess) refreshUserBaseInfo()
            }
    }

    private fun setAccountInfo(rsp: UserAccountInfoRsp) {
        accountInfoData.value = rsp
    }

    /**
     * A null rsp logs the user out of JDXLoginUtil, while a non-null rsp logs in with the numeric
     * id converted to text. The default callback discards the result.
     */
    private fun setUserInfo(
        rsp: UserBaseInfoRsp?,
        callback: (Boolean) -> Unit = IgnoreBooleanHandler,
    ) {
        userInfoData.value = rsp
        if (rsp == null) {
            JDXLoginUtil.logout(callback)
        } else {
            JDXLoginUtil.login(rsp.id.toString(), callback)
        }
    }

    /**
     * Works like uploadIpInfo, but sends no data of its own; success again defers the callback to
     * refreshAppSettings.
     */
    fun askServerInsertIpInfo(callback: (Boolean) -> Unit) {
        val disposable = AppSession.appSettingService.askServerInsertIpInfo()
            .observeIO()
            .subscribe(
                { rsp ->
                    if (rsp.isSuccess) {
                        refreshAppSettings(callback)
                    } else {
                        callback.invoke(false)
                    }
                },
                { t ->
                    Log.error(t)
                    callback.invoke(false)
                },
            )
        disposeBags.add(disposable)
    }

    /**
     * A null RemoteConfig.level is sent as level 0.
     */
    fun fetchPlayAgainInfo(cb: ((EcpmInfo) -> Unit)) {
        val disposable = AppSession.rewardService
            .getRewardPlayAgainInfo(RemoteConfig.level?.toInt() ?: 0)
            .iOToMain()
            .subscribe(
                { rsp ->
                    if (rsp.isSuccess && rsp.busParam != null) {
                        val info = rsp.busParam!!
                        cb.invoke(
                            EcpmInfo(
                                info.allow,
                                info.rewardName.toString(),
                                info.rewardAmount,
                            ),
                        )
                    } else {
                        // A failed response, a missing body or a stream error all report the same
                        // refusal: allow false, an empty name and an amount of 0.
                        cb.invoke(EcpmInfo(false, "", 0))
                    }
                },
                { e ->
                    Log.error(e)
                    cb.invoke(EcpmInfo(false, "", 0))
                },
            )
        disposeBags.add(disposable)
    }

    /**
     * Used as the error handler in claimRewardAgain. It only shows the error's message and does
     * not log it.
     */
    private object ToastErrorHandler : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            ToastUtils.showToast(
                error.message,
            )
        }
    }

    /**
     * Default callback for setUserInfo when the caller does not need the JDXLoginUtil result.
     */
    private object IgnoreBooleanHandler : (Boolean) -> Unit {
        override fun invoke(result: Boolean) {
        }
    }
}
