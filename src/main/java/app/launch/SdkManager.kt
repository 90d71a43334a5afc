/*
 * Gathers the app's ad and startup wiring in one singleton. It builds Compose ad slots that
 * collapse to empty content when RemoteConfig masks their position, and it initializes the SDKs
 * and registers AdReporter hooks that pass eCPM and reward-again data to the global view model. It
 * also opens MainActivity. init calls initMediation before starting the SDK, so the hooks are
 * registered first. loadAdsRepeatedly suspends on each ad until it closes or fails, and
 * loadNewbieRedPacketAds counts the shows and rewards it reports to choose between success and
 * failure.
 */
package app.launch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.google.gson.Gson
import com.miroto.ad.views.ad.BannerAdScreen
import com.miroto.ad.views.ad.DrawAdScreen
import com.miroto.ad.views.ad.FeedAdScreen
import com.miroto.ad.views.ad.FullScreenAdScreen
import com.miroto.ad.views.ad.RewardAdScreen
import com.miroto.ad.views.ad.SplashAdScreen
import com.miroto.base2.extentions.log
import com.miroto.base2.extentions.dpToPx
import com.miroto.base2.extentions.getString
import com.miroto.dmiao.R
import com.miroto.dmiao.activity.MainActivity
import com.miroto.newapi.cashback.gen.enums.RedPacketAdType
import com.miroto.newapi.cashback.gen.models.EcpmInfoReq
import com.miroto.newapi.cashback.gen.models.EcpmReq
import app.ad.mediation.VideoAdHelper.AdCallback
import app.ad.mediation.VideoAdHelper
import cache.FullScreenVideoAdCache
import cache.RewardVideoAdCache
import app.ad.report.AdReporter
import app.ads.model.AdPosition
import app.ads.model.RedPacketData
import app.config.ReviewConfig
import app.core.showToast
import app.player.PlayerSdkInitializer
import app.ui.widgets.DeviceIdManager
import app.util.DjxManager
import app.util.SdkInitializer
import app.util.getGlobalVM
import app.util.resumeOnce
import app.util.toAdTrackPosition
import popup.LoadingDialog
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * SDK 启动管理工具类
 * 仅包含与 SDK 初始化、广告和启动相关的逻辑。
 */
object SdkManager {
    /**
     * One Gson instance, created on first use and shared by every eCPM report to serialize
     * info.ecpmInfo().
     */
    val gson: Gson by lazy { Gson() }

    /**
     * Returns composable content for a draw-style slot. When the position is masked, onClose runs
     * right away, during this call rather than during composition, and the caller gets empty
     * content. Otherwise drawAdType chooses which screens are composed: 3 and 4 stack a
     * DrawAdScreen with a reward or full-screen screen, and any value outside 0..4 composes
     * nothing.
     */
    fun getDrawAdScreen(
        drawAdType: Int,
        position: AdPosition,
        onShow: (() -> Unit)?,
        onClose: (() -> Unit)?,
        onSkip: (() -> Unit)?
    ): @Composable () -> Unit {
        // The comparison with true treats a null answer from RemoteConfig the same as not masked.
        if (RemoteConfig.isMaskAdTrackPosition(position) == true) {
            onClose?.invoke()
            return {}
        }
        return {
            when (drawAdType) {
                0 -> DrawAdScreen(position.value, false, onShow, onClose, onSkip)
                1 -> RewardAdScreen(position.value, null, onClose, null)
                2 -> FullScreenAdScreen(position.value, null, onClose)
                3 -> {
                    DrawAdScreen(position.value, false, onShow, onClose, onSkip)
                    RewardAdScreen(position.value, null, onClose, null)
                }

                4 -> {
                    DrawAdScreen(position.value, false, onShow, onClose, onSkip)
                    FullScreenAdScreen(position.value, null, onClose)
                }
            }
        }
    }

    /**
     * Earn-page slot. isVisible is remembered inside the returned lambda, so it resets whenever
     * that content leaves composition. It is flipped by the ad's onShow and onHide callbacks.
     */
    @Composable
    fun getEarnBannerScreen(
        isFeed: Boolean = true
    ): @Composable () -> Unit {
        return if (RemoteConfig.isMaskAdTrackPosition(AdPosition.EARN_BANNER) == true) {
            {}
        } else {
            {
                val isVisible = remember { mutableStateOf(false) }
                // The 16 dp top padding is added only while a non-feed banner is showing. The feed
                // variant and a hidden banner get no extra top gap.
                Box(modifier = Modifier
                    .then(
                        if (isVisible.value && !isFeed) {
                            Modifier.padding(top = 16.dp)
                        } else {
                            Modifier
                        }
                    )
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(13.dp)), contentAlignment = Alignment.TopStart) {
                    if (isFeed) {
                        FeedAdScreen(platform = AdPosition.EARN_BANNER.value, onShow = {
                            isVisible.value = true
                        }, onHide = {
                            isVisible.value = false
                        })
                    } else {
                        BannerAdScreen(platform = AdPosition.EARN_BANNER.value, onShow = {
                            isVisible.value = true
                        }, onHide = {
                            isVisible.value = false
                        })
                    }
                }
            }
        }
    }

    /**
     * Same layout as the earn banner but with no visibility state, so the padding stays fixed
     * whether or not an ad is showing.
     */
    @Composable
    fun getMineBannerScreen(
        isFeed: Boolean = true
    ): @Composable () -> Unit {
        return if (RemoteConfig.isMaskAdTrackPosition(AdPosition.MINE_BANNER) == true) {
            {}
        } else {
            {
                Box(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .clip(RoundedCornerShape(13.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    if (isFeed) {
                        FeedAdScreen(platform = AdPosition.MINE_BANNER.value)
                    } else {
                        BannerAdScreen(platform = AdPosition.MINE_BANNER.value)
                    }
                }
            }
        }
    }

    /**
     * Splash content is never masked here. The number of splash ads comes from RemoteConfig and
     * defaults to 1 when it is null.
     */
    fun getSplashAdScreen(
        onFinish: () -> Unit,
        onSkip: () -> Unit
    ): @Composable () -> Unit {
        return {
            val splashCount = RemoteConfig.splashCount?.toInt() ?: 1
            SplashAdScreen(
                Modifier.padding(bottom = 60.dp),
                dpToPx(60f),
                AdPosition.OPEN_SCREEN.value,
                splashCount,
                true,
                true,
                onFinish,
                onSkip
            )
        }
    }

    /**
     * 初始化 SDK。
     */
    fun init(context: Context, callback: (Boolean) -> Unit) {
        // The AdReporter hooks and player setup are registered before the ad SDK is initialized
        // and started.
        initMediation(context)
        initAnalytics(context)

        // The context has to be an Activity; this cast throws for any other Context.
        val application = (context as Activity).application
        val appId = getString(R.string.csj_appid)
        SdkInitializer.initialize(appId, application)

        DjxManager.initialize(application)
        // callback gets false on failure, along with a toast and a log of the code and message. On
        // success DjxManager.startSdk runs after callback(true).
        SdkInitializer.start(object : TTAdSdk.Callback {
            override fun fail(code: Int, msg: String?) {
                callback(false)
                val error = "code:${code}" + " msg:${msg}"
                showToast(error)
                log(error)
            }

            override fun success() {
                callback(true)
                DjxManager.startSdk()
            }
        })
    }

    /**
     * 初始化广告SDK
     */
    fun initMediation(context: Context) {
        // The context captured here is used each time a report fires, to look up the global view
        // model and the device id. Reports whose position id does not map to an ad track position
        // are dropped.
        AdReporter.setOnEcpmReport { adPositionId, info, extra, tempRequestId ->
            val position = AdPosition.fromValue(adPositionId)?.toAdTrackPosition()
            if (position != null) {

                val globalVM = context.getGlobalVM()

                //优先使用广告信息里的requestId，没有再生成
                val requestId = info.requestId.takeIf { !it.isNullOrBlank() } ?: tempRequestId.ifBlank { UUID.randomUUID().toString() }

                globalVM.uploadEcpm(
                    EcpmReq(
                        adTrackPosition = position,
                        requestId = requestId,
                        sdkName = info.sdkName,
                        slotId = info.slotId,
                        eCPM = info.ecpm,
                        reqBiddingType = info.reqBiddingType,
                        extra = extra,
                        data = gson.toJson(info.ecpmInfo()),
                        tempDeviceNo = DeviceIdManager.loadOrCreateDeviceId(context)
                    )
                )
            }
        }

        // The play-again flag is pushed to AdReporter only when RemoteConfig has a value, which
        // leaves the reporter's own setting otherwise.
        RemoteConfig.isRewardPlayAgain?.let {
            AdReporter.setRewardPlayAgain(it)
        }

        AdReporter.setOnRewardPlayAgain {
            val rewardPlayAgainToast = RemoteConfig.rewardPlayAgainToast
            if (rewardPlayAgainToast != null && rewardPlayAgainToast.isNotBlank()) {
                showToast(rewardPlayAgainToast)
            }
        }

        // The provider is asynchronous: AdReporter's callback receives the info whenever
        // fetchPlayAgainInfo delivers it.
        AdReporter.setPlayAgainInfoProvider { callback ->
            val globalVM = context.getGlobalVM()
            globalVM.fetchPlayAgainInfo { info ->
                callback(info)
            }
        }

        // Unlike the eCPM hook, there is no UUID fallback here: a blank info.requestId is replaced
        // by tempRequestId as given. The level defaults to 0 when RemoteConfig has none.
        AdReporter.setOnRewardAgainEcpmReport { adPositionId, info, extra, tempRequestId ->
            val position = AdPosition.fromValue(adPositionId)?.toAdTrackPosition()
            if (position != null) {
                val globalVM = context.getGlobalVM()

                //优先使用广告信息里的requestId，没有再使用临时requestId
                val requestId = info.requestId.takeIf { !it.isNullOrBlank() } ?: tempRequestId

                globalVM.claimRewardAgain(
                    EcpmInfoReq(
                        adTrackPosition = position,
                        requestId = requestId,
                        sdkName = info.sdkName,
                        slotId = info.slotId,
                        eCPM = info.ecpm,
                        reqBiddingType = info.reqBiddingType,
                        extra = extra,
                        level = RemoteConfig.level?.toInt() ?: 0,
                    )
                )
            }
        }
    }

    fun initAnalytics(context: Context) {
        PlayerSdkInitializer.setup(context)
    }

    /**
     * 直接启动主业务界面。
     */
    fun goToMainActivity(context: Context) {
        startMainActivity(context)
    }

    /**
     * 启动主Activity（淡入淡出过渡）
     */
    fun startMainActivity(context: Context) {
        // A non-Activity context still starts MainActivity, but the fade transition and finishing
        // the current screen happen only for an Activity.
        val activity = context as? Activity
        context.startActivity(Intent(context, MainActivity::class.java))
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        activity?.finish()
    }

    /**
     * 循环加载。
     * @param context 上下文供 Loader 使用
     * @param adPosition 广告位
     * @param adCount 需要加载的广告数量
     * @param name 广告名称
     * @param showLoadingDialog 是否在首条广告加载时显示全局 Loading
     * @param onAdShow 每展示一条广告回调一次
     * @param onAdRewarded true=奖励发放
     * @param onAdFinished 所有数量加载结束
     */
    suspend fun loadAdsRepeatedly(
        context: Context,
        adPosition: Int,
        adCount: Int,
        name: String,
        showLoadingDialog: Boolean = false,
        onAdShow: (() -> Unit)? = null,
        onAdRewarded: ((Boolean) -> Unit)? = null,
        onAdFinished: (() -> Unit)? = null
    ) {
        val pos = AdPosition.fromValue(adPosition)
        if (pos != null && RemoteConfig.isMaskAdTrackPosition(pos) == true) {
            onAdFinished?.invoke()
            return
        } else {
            // The loop-reward position preloads through RewardVideoAdCache; every other position uses
            // FullScreenVideoAdCache.
            val isLoopRewardAd = adPosition == AdPosition.LOOP_REWARD_AD.value
            // i is read by the callbacks below while the coroutine is suspended, so each callback
            // sees the number of the ad it belongs to. i only advances after that ad resumes the
            // continuation.
            var i = 1
            while (i <= adCount) {
                Log.d("my_ad", "准备加载第 $i 条全屏广告")
                // Each ad gets its own finished flag, which is passed to resumeOnce by both the
                // close and error paths.
                val success = suspendCancellableCoroutine<Boolean> { cont ->
                    val finished = AtomicBoolean(false)
                    VideoAdHelper.showAd(
                        isLoopRewardAd,
                        context,
                        adPosition,
                        name,
                        object : VideoAdHelper.AdCallback {
                            override fun onLoadStart() {
                                Log.d("my_ad", "onAdLoadingStart")

                                // 仅首条广告触发全局加载动画
                                if (showLoadingDialog && i == 1) {
                                    LoadingDialog.show(context = context, text = "广告加载中…", timeout = 120000L)
                                }
                            }

                            override fun onRewardResult(rewarded: Boolean) {
                                Log.d("my_ad", "onAdRewarded:$rewarded")
                                onAdRewarded?.invoke(rewarded)
                            }

                            override fun onAdClosed(rewarded: Boolean) {
                                Log.d("my_ad", "onAdClose:$rewarded")
                                cont.resumeOnce(true, finished)
                            }

                            override fun onLoadFinished() {
                                Log.d("my_ad", "onAdLoadingEnd")

                                // 关闭 LoadingDialog
                                LoadingDialog.dismiss()
                            }

                            override fun onEcpmReported(ecpm: String) {
                                Log.d("my_ad", "onAdShow:$ecpm")

                                onAdShow?.invoke()

                                // 还有后续广告时预加载下一条
                                if (i < adCount) {
                                    if (isLoopRewardAd) {
                                        RewardVideoAdCache.preload(context, adPosition)
                                    } else {
                                        FullScreenVideoAdCache.preload(context, adPosition)
                                    }
                                }
                            }

                            override fun onError(code: Int, msg: String?) {
                                Log.d("my_ad", "onError:$code $msg")
                                cont.resumeOnce(true, finished)
                            }
                        })

                }
                if (!success) break
                i++
            }

            onAdFinished?.invoke()
        }
    }


    /**
     * 根据红包数据依次播放指定广告
     */
    suspend fun loadNewbieRedPacketAds(
        showLoadingDialog: Boolean = false,
        context: Context,
        lifecycleOwner: LifecycleOwner,
        redPacketData: RedPacketData,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
        onFinished: () -> Unit = {},
    ) {
        // adCount comes straight from the packet data. Zero or negative counts are treated as
        // nothing to play.
        val adType = redPacketData.adType
        val adCount = redPacketData.adCount

        val adPosition: AdPosition? = when (adType) {
            RedPacketAdType.RewardAd -> AdPosition.LOOP_REWARD_AD
            RedPacketAdType.FullScreenAd -> AdPosition.LOOP_FULL_SCREEN
            else -> null // 处理无效类型
        }

        // An unknown ad type or a non-positive count skips all ads and reports success followed by
        // onFinished.
        if (adPosition == null || adCount <= 0) {
            onSuccess()
            onFinished()
            return
        }

        // The toast runs in its own coroutine on the owner's lifecycle scope. It appears 3 s after
        // this point whatever the ad loop is doing, and it is cancelled if that scope ends first.
        redPacketData.toast?.let { toast ->
            if (toast.isNotBlank()) {
                lifecycleOwner.lifecycleScope.launch {
                    delay(3000L)
                    showToast(toast)
                }
            }
        }


        // These counters are only incremented from the loop's callbacks, which run while this
        // function is suspended in loadAdsRepeatedly.
        var adShowCount = 0
        var adRewardedCount = 0

        // In store review with the loading dialog requested, no ads run and every ad counts as shown
        // and rewarded.
        if (ReviewConfig.isStoreReview && showLoadingDialog) {
            adShowCount = adCount
            adRewardedCount = adCount
        } else {
            loadAdsRepeatedly(
                context = context,
                adPosition = adPosition.value,
                adCount = adCount,
                name = "NewbieRedPacketAd",
                showLoadingDialog = true,
                onAdShow = {
                    adShowCount++
                },
                onAdRewarded = {
                    if (it) adRewardedCount++
                },
                onAdFinished = {},
            )
        }

        // A reward packet needs both counts to reach adCount. With adCount = 2, two shows and one
        // reward leads to onFailure. A full-screen packet only needs the show count.
        when (adType) {
            RedPacketAdType.RewardAd -> {
                if (adShowCount >= adCount && adRewardedCount >= adCount) {
                    onSuccess()
                } else {
                    onFailure()
                }
            }

            RedPacketAdType.FullScreenAd -> {
                if (adShowCount >= adCount) {
                    onSuccess()
                } else {
                    onFailure()
                }
            }

            else -> {
                onFailure()
            }
        }
        // onFinished runs after either outcome, and also after the early return above.
        onFinished()
    }

    /**
     * 使用指定广告位加载广告。
     * @param context 上下文供 Loader 使用
     * @param position 广告位
     * @param extra 附加信息
     * @param callback 广告回调
     */
    fun loadAd(
        context: Context,
        position: AdPosition,
        extra: String,
        callback: AdCallback
    ) {
        // A masked position fails at once with code -1. None of the load callbacks are called in
        // that case.
        if (RemoteConfig.isMaskAdTrackPosition(position) == true) {
            callback.onError(-1, "也屏蔽了该广告位")
        } else {
            // includeGdt is true when RemoteConfig.isAppStoreReview is null or false, and false
            // only when it is true.
            val isForReal = RemoteConfig.isAppStoreReview?.not() ?: true

            VideoAdHelper.showRewardAd(
                context = context,
                sceneFlag = position.value,
                extra = extra,
                callback = object : VideoAdHelper.AdCallback {
                    override fun onLoadStart() {
                        callback.onLoadStart()
                    }

                    override fun onRewardResult(rewarded: Boolean) {
                        callback.onRewardResult(rewarded)
                    }

                    override fun onAdClosed(rewarded: Boolean) {
                        callback.onAdClosed(rewarded)
                    }

                    override fun onLoadFinished() {
                        callback.onLoadFinished()
                    }

                    override fun onEcpmReported(ecpm: String) {
                        callback.onEcpmReported(ecpm)
                    }

                    override fun onError(code: Int, msg: String?) {
                        callback.onError(code, msg)
                    }
                },
                includeGdt = isForReal,
            )
        }
    }
}
