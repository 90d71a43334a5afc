/*
 * Holds the process-wide API session in one object. On first use it configures the shared API
 * client, and it hands out service proxies. It also keeps the auth token, the user's base and
 * account info and the global app settings in memory, backed by shared preferences. Every service
 * getter goes through ensureInitialized, so the default ApiConfig is set up before the first
 * request is built. Each fetch method chains a service call through observeIO into a nested mapper
 * object, which stores the response's busParam in this object and emits a result flag.
 * clearSession resets the token and user info but leaves the cached settings in place.
 */
package app.launch

import android.content.Context
import app.ads.model.LoadResult
import app.core.SharedPrefDelegate
import app.core.ToastUtils
import app.core.ValueCodec
import app.util.AppInfoHelper
import app.util.DebugHelper
import app.util.DeviceIds
import app.util2.GsonProvider
import app.util2.PathRecorder
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.miroto.base2.extentions.getSetting
import com.miroto.base2.extentions.observeIO
import com.miroto.base2.extentions.toSettingString
import com.miroto.base2.manager.ActivityStackManager
import com.miroto.dmiao.R
import com.miroto.newapi.cashback.gen.enums.BaseRspCode
import com.miroto.newapi.cashback.gen.enums.DataState
import com.miroto.newapi.cashback.gen.models.AppGlobalSettingDTO
import com.miroto.newapi.cashback.gen.models.AppSettingRsp
import com.miroto.newapi.cashback.gen.models.BaseReq
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.UpGradeRsp
import com.miroto.newapi.cashback.gen.models.UserAccountInfoRsp
import com.miroto.newapi.cashback.gen.models.UserBaseInfoRsp
import com.miroto.newapi.cashback.gen.models.WechatUserInfoReq
import com.miroto.newapi.cashback.gen.service.AccountService
import com.miroto.newapi.cashback.gen.service.AppSettingService
import com.miroto.newapi.cashback.gen.service.CustomerServiceService
import com.miroto.newapi.cashback.gen.service.JxService
import com.miroto.newapi.cashback.gen.service.MessageService
import com.miroto.newapi.cashback.gen.service.RewardService
import com.miroto.newapi.cashback.gen.service.WithdrawService
import io.reactivex.Observable
import net.client.ApiClient
import net.config.ApiConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

object AppSession {
    /**
     * Guards initSdk so the default ApiConfig is configured once per process. It is set only after
     * initSdk returns, so if initSdk throws, the next ensureInitialized call runs it again.
     */
    private var initialized = false

    init {
        // The stored settings ("app_setting") are JSON, written and read with the API's Gson.
        ValueCodec.encoder = { GsonProvider.gson().toJson(it) }
        // A non-null type is used in preference to the class, so generic values can be decoded as
        // well as plain classes.
        ValueCodec.decoder = { json, clazz, type -> GsonProvider.gson().fromJson(json, type ?: clazz) }
    }

    fun ensureInitialized() {
        if (!initialized) {
            initSdk()
            initialized = true
        }
    }

    /**
     * Prefers the OAID, then the IMEI, and prefixes the one used. For example, a blank OAID and
     * IMEI "123" give "imei_123"; if both are blank the result is "unknown".
     */
    val deviceId: String get() {
        return when {
            DeviceIds.getOaid().isNotBlank() -> "oaid_${DeviceIds.getOaid()}"
            DeviceIds.getImei().isNotBlank() -> "imei_${DeviceIds.getImei()}"
            else -> "unknown"
        }
    }

    val jxService: JxService get() {
        ensureInitialized()
        // Every access to this and the other service getters calls createRetrofit and create
        // again, and nothing here keeps the result. The !! throws if ApiClient has no instance.
        return ApiClient.getInstance()!!
            .createRetrofit(ApiConfig.getDefault())
            .create(JxService::class.java)
    }

    val withdrawService: WithdrawService get() {
        ensureInitialized()
        return ApiClient.getInstance()!!
            .createRetrofit(ApiConfig.getDefault())
            .create(WithdrawService::class.java)
    }

    //---------------------------消息相关--------------------------

    val messageService: MessageService get() {
        ensureInitialized()
        return ApiClient.getInstance()!!
            .createRetrofit(ApiConfig.getDefault())
            .create(MessageService::class.java)
    }

    //---------------------------奖励相关--------------------------
    val rewardService: RewardService get() {
        ensureInitialized()
        return ApiClient.getInstance()!!
            .createRetrofit(ApiConfig.getDefault())
            .create(RewardService::class.java)
    }

    /**
     * 客服信息
     */
    val customerServiceService: CustomerServiceService get() {
        ensureInitialized()
        return ApiClient.getInstance()!!
            .createRetrofit(ApiConfig.getDefault())
            .create(CustomerServiceService::class.java)
    }


    /**
     * token
     */
    private var token: String by SharedPrefDelegate({ "token" }, String::class.java, "")

    /**
     * An empty value means "not loaded yet". An empty stored token is therefore read from
     * preferences again on every getCachedToken call.
     */
    private var cachedToken: String = ""
    /**
     * 拿到缓存的token
     */
    fun getCachedToken(): String {
        if (cachedToken.isEmpty()) cachedToken = token
        return cachedToken
    }

    /**
     * 缓存token到内存和本地偏好
     */
    fun cacheToken(value: String) {
        // Memory and preferences are written together, so a later process that starts with an
        // empty cache reads back the same token.
        cachedToken = value
        token = value
    }

    /**
     * 账户信息
     */

    private var accountInfo: UserAccountInfoRsp? = null
    fun getAccountInfo() = accountInfo

    fun setAccountInfo(accountInfo: UserAccountInfoRsp?) {
        this.accountInfo = accountInfo
    }

    fun fetchAccountInfo(): Observable<LoadResult> {
        // Emits USER_ACCOUNT_OK after AccountInfoMapper has stored the account info, or
        // USER_ACCOUNT_FAIL for an unsuccessful or empty response.
        return getAccountService().getUserAccountInfo()
            .observeIO()
            .flatMap { AccountInfoMapper.map(it) }
    }

    /**
     * The renamed JVM getter avoids a signature clash with the getAccountService() function
     * declared below.
     */
    @get:JvmName("accountServiceOf")
    val accountService: AccountService get() = getAccountService()

    //获取账户服务
    fun getAccountService(): AccountService {
        ensureInitialized()
        return ApiClient.getInstance()!!
            .createRetrofit(ApiConfig.getDefault())
            .create(AccountService::class.java)
    }


    /**
     * 用户基本信息
     */
    private var baseInfo: UserBaseInfoRsp? = null
    fun getBaseInfo() = baseInfo
    fun setBaseInfo(baseInfo: UserBaseInfoRsp?) {
        this.baseInfo = baseInfo
    }

    fun fetchBaseInfo(): Observable<LoadResult> {
        // Same flow as fetchAccountInfo, but it stores base info and emits USER_INFO_OK or
        // USER_INFO_FAIL.
        return getAccountService().getUserBaseInfo()
            .observeIO()
            .flatMap { BaseInfoMapper.map(it) }
    }

    val userBaseInfo: UserBaseInfoRsp? get() = baseInfo


    /**
     * 用于请求的baseReq
     */
    private fun createBaseReq(context: Context): BaseReq<Any> {
        // Builds the common request header through the lambda that initSdk passes to
        // setCreateBaseReq, so it reads the current token and test settings each time it runs.
        val packageKey = context.getString(R.string.app_package_key)
        val authToken = getCachedToken()
        val oemId = if (isTestMode) testChannel else AppInfoHelper.getChannelCode(context)
        val versionId = if (isTestMode) testVersion else AppInfoHelper.getVersionCode(context)
        // The elvis applies only to the else branch. Outside test mode, a missing remote level
        // becomes -1.
        val userLevel = if (isTestMode) testLevel else RemoteConfig.level ?: -1
        val phoneModel: String = android.os.Build.MODEL
        val deviceId = this.deviceId
        val osVersion = android.os.Build.VERSION.RELEASE
        // A new formatter is made on each call, using the device's default locale and time zone.
        val reqTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        return BaseReq<Any>(packageKey, versionId, deviceId, osVersion, phoneModel, oemId, reqTime, authToken, userLevel, null)
    }


    /**
     * isTest
     */
    var isTest: String by SharedPrefDelegate({ "is_test" }, String::class.java, "")
    fun getIsTest() = isTest

    /**
     * Test mode is on only when the stored value is exactly "IS_TEST". The default empty string
     * keeps it off.
     */
    val isTestMode: Boolean get() = getIsTest() == "IS_TEST"
    /**
     * Test channel, version and level replace the real values in createBaseReq only in test mode.
     * Their defaults are 0, 100 and 0.
     */
    var testChannel: Int by SharedPrefDelegate({ "test_channel" }, Int::class.javaObjectType, 0)
    var testVersion: Int by SharedPrefDelegate({ "test_version" }, Int::class.javaObjectType, 100)
    var testLevel: Int by SharedPrefDelegate({ "test_level" }, Int::class.javaObjectType, 0)


    /**
     * 微信登录
     */
    fun loginWithWechat(nick: String, header: String, openId: String): Observable<Boolean> {
        // Two steps run in order. WechatLoginMapper stores base info and the token, then requests
        // account info. WechatInfoMapper stores that account info and emits true. A failed login
        // becomes failResponse, whose isSuccess is false, so the second step emits false without
        // making another request.
        return getAccountService().getUserBaseInfoByWechat(WechatUserInfoReq(nick, header, openId)).observeIO()
            .flatMap { WechatLoginMapper.map(it) }
            .flatMap { WechatInfoMapper.map(it) }
    }

    /**
     * 全局配置
     */
    //获取服务
    val appSettingService: AppSettingService get() {
        ensureInitialized()
        return ApiClient.getInstance()!!
            .createRetrofit(ApiConfig.getDefault())
            .create(AppSettingService::class.java)
    }

    private var globalSetting: AppGlobalSettingDTO? = null

    fun getGlobalSetting(): AppGlobalSettingDTO? {
        if (globalSetting == null) {
            // Lazily decoded from the stored JSON. If decoding yields null, the field stays null
            // and the next call tries again.
            globalSetting = getSetting(getAppSettingJson(), AppGlobalSettingDTO::class.java) as AppGlobalSettingDTO?
        }
        return globalSetting
    }

    @get:JvmName("settingOrDefaultOf")
    val settingOrDefault: AppGlobalSettingDTO get() = getSettingOrDefault()

    fun getSettingOrDefault(): AppGlobalSettingDTO {
        // Defaults are written to both memory and preferences. The !! then holds because
        // saveSetting has just set globalSetting.
        if (getGlobalSetting() == null) saveSetting(defaultSetting())
        return getGlobalSetting()!!
    }

    private fun defaultSetting(): AppGlobalSettingDTO {
        // A settings object with upgrades off, every app setting left null and empty collections.
        // initShareSdk would therefore register nothing from it.
        return AppGlobalSettingDTO(
            UpGradeRsp(false, false, null, 0, null),
            AppSettingRsp(null, null, null, null, null, null, null, null, null, null, DataState.Normal),
            emptyList(),
            emptyMap(),
            emptyMap()
        )
    }

    private fun failResponse(): BaseRsp<Any> {
        // Has isSuccess false and a null busParam, so the mappers' else branches handle it.
        return BaseRsp<Any>(BaseRspCode.Fail.value, "", false, "", "", null)
    }


    private var appSetting: String by SharedPrefDelegate({ "app_setting" }, String::class.java, "")
    fun getAppSettingJson() = appSetting

    fun fetchAppSetting(): Observable<LoadResult> {
        // The raw stored is_test string is sent as the request argument.
        return appSettingService.getAppGlobalSetting(getIsTest())
            .observeIO()
            .flatMap { SettingResultMapper.map(it) }
    }

    private fun saveSetting(value: AppGlobalSettingDTO) {
        globalSetting = value
        // Keeps the in-memory copy and the stored JSON in step, so getGlobalSetting returns the
        // same value after a restart.
        appSetting = toSettingString(value)
    }

    fun updateSetting(setting: AppGlobalSettingDTO) {
        saveSetting(setting)
    }


    /**
     * 错误提示
     */
    private val errorToast: (BaseRsp<*>) -> Unit = {
        val currentPath = PathRecorder.getCurrentPath()
        val errOkPaths = listOf(
            "/reward/redpacket_newbie_info",
            "/reward/redpacket_instant_info"
        )
        val isSilentPath = errOkPaths.contains(currentPath)
        if (it.code != BaseRspCode.Unauthorization.value) {

            // Nothing is shown for unauthorized responses. A network-unavailable code always shows
            // a fixed message. Other codes show the server message only when the response failed,
            // the message is non-empty and the current page is not one of the two reward paths.
            when (it.code) {
                BaseRspCode.NetWorkUnavailable.value -> ToastUtils.showToast("请检查网络连接")
                else -> if (!it.isSuccess && !isSilentPath && it.msg.isNotEmpty()) {
                    ToastUtils.showToast(it.msg)
                }
            }
        }
    }


    object AccountInfoMapper {
        fun map(it: BaseRsp<*>): Observable<LoadResult> {
            return when {
                it.isSuccess && it.busParam != null -> {
                    // This cast, like the casts in the other mappers, throws inside the stream if
                    // busParam has a different type, so the subscriber receives an error instead
                    // of a result flag.
                    setAccountInfo(it.busParam as UserAccountInfoRsp)
                    Observable.just(LoadResult.USER_ACCOUNT_OK)
                }
                else -> {
                    Observable.just(LoadResult.USER_ACCOUNT_FAIL)
                }
            }
        }
    }


    object BaseInfoMapper {
        fun map(it: BaseRsp<*>): Observable<LoadResult> {
            return when {
                it.isSuccess && it.busParam != null -> {
                    setBaseInfo(it.busParam as UserBaseInfoRsp)
                    Observable.just(LoadResult.USER_INFO_OK)
                }
                else -> {
                    Observable.just(LoadResult.USER_INFO_FAIL)
                }
            }
        }
    }


    object WechatLoginMapper {
        fun map(it: BaseRsp<*>): Observable<out BaseRsp<*>> {
            return when {
                it.isSuccess && it.busParam != null -> {
                    setBaseInfo(it.busParam as UserBaseInfoRsp)
                    // Stores the token only after the base info. A successful response with a null
                    // authToken makes the !! throw, and the stream ends in an error.
                    cacheToken((it.busParam as UserBaseInfoRsp).authToken!!)
                    // The returned account request feeds straight into WechatInfoMapper in
                    // loginWithWechat.
                    getAccountService().getUserAccountInfo()
                }
                else -> {
                    Observable.just(failResponse())
                }
            }
        }
    }


    object WechatInfoMapper {
        fun map(it: BaseRsp<*>): Observable<Boolean> {
            return when {
                it.isSuccess && it.busParam != null -> {
                    setAccountInfo(it.busParam as UserAccountInfoRsp)
                    Observable.just(true)
                }
                else -> {
                    Observable.just(false)
                }
            }
        }

    }


    object SettingResultMapper {
        fun map(it: BaseRsp<*>): Observable<LoadResult> {
            return when {
                it.isSuccess && it.busParam != null -> {
                    saveSetting(it.busParam as AppGlobalSettingDTO)
                    // Runs after saveSetting, so initShareSdk reads the newly fetched settings,
                    // and its getGlobalSetting()!! calls find a non-null value.
                    initShareSdk()
                    Observable.just(LoadResult.CASHBACK_OK)
                }
                else -> {
                    Observable.just(LoadResult.CASHBACK_FAIL)
                }
            }
        }
    }


    /**
     * 分享sdk
     */
    private fun initShareSdk() {
        val wechatId = getGlobalSetting()!!.appSetting.weChatAppId
        val wechatSecret = getGlobalSetting()!!.appSetting.weChatAppSecret
        // A platform is registered only when both its id and secret are non-empty. The same map is
        // passed to both platforms of a pair.
        if (!wechatId.isNullOrEmpty() && !wechatSecret.isNullOrEmpty()) {
            val hashMapWechat = HashMap<String, Any>().apply {
                put("AppId", wechatId)
                put("AppSecret", wechatSecret)
            }
            ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMapWechat)
            ShareSDK.setPlatformDevInfo(WechatMoments.NAME, hashMapWechat)
        }

        val qqId = getGlobalSetting()!!.appSetting.qQAppId
        val qqSecret = getGlobalSetting()!!.appSetting.qQAppSecret
        if (!qqId.isNullOrEmpty() && !qqSecret.isNullOrEmpty()) {
            val hashMapQQ = HashMap<String, Any>().apply {
                put("AppId", qqId)
                put("AppSecret", qqSecret)
            }
            ShareSDK.setPlatformDevInfo(QQ.NAME, hashMapQQ)
            ShareSDK.setPlatformDevInfo(QZone.NAME, hashMapQQ)
        }
    }


    fun initSdk() {
        // The context is captured by the createBaseReq lambda below and used for every request
        // header built afterwards.
        val context = ActivityStackManager.getApplicationContext()
        ApiConfig.getDefault().apply {
            isEncrypt = true
            setNoProxy(true)
            setApiHost(ServerConfig.url)
            setCreateBaseReq {
                createBaseReq(context)
            }
            // Every response body goes through errorToast, which decides whether the user sees a
            // message.
            setResponseBodyInterceptor(errorToast)
            setCheckNetWork({ DebugHelper.isDebug() })
        }

    }


    fun clearSession() {
        // cacheToken("") also clears the stored token. Settings stay cached in memory and in
        // preferences.
        cacheToken("")
        baseInfo = null
        accountInfo = null
    }


}
