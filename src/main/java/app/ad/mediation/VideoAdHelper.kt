package app.ad.mediation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import cache.FullScreenVideoAdCache
import cache.RewardVideoAdCache
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.miroto.ad.R
import app.ad.report.AdReporter
import java.util.UUID

object VideoAdHelper {

    /**
     * Callers can pair onLoadStart with onLoadFinished around loading, because each path calls
     * onLoadFinished before it either reports onError or shows the ad.
     */
    interface AdCallback {
        fun onLoadStart()
        fun onRewardResult(success: Boolean)
        fun onAdClosed(isRewardGiven: Boolean)
        fun onLoadFinished()
        fun onEcpmReported(ecpm: String)
        fun onError(code: Int, message: String?)
    }

    /**
     * Sends the call to the reward or the full-screen path. The reward path gets includeGdt left
     * at its default of true.
     */
    fun showAd(isReward: Boolean, context: Context, sceneFlag: Int, extra: String, callback: AdCallback) {
        if (isReward) {
            showRewardAd(context, sceneFlag, extra, callback)
        } else {
            showFullScreenAd(context, sceneFlag, extra, callback)
        }
    }

    /**
     * onLoadStart runs first. If hasCachedAd reports an ad for sceneFlag, that ad is shown right
     * away; otherwise one is loaded live. The uuid is made once per call and passed to the show
     * report, so that report can be matched to this request.
     */
    fun showRewardAd(context: Context, sceneFlag: Int, extra: String, callback: AdCallback, includeGdt: Boolean = true) {
        callback.onLoadStart()
        val uuid = UUID.randomUUID().toString()

        // 复用已缓存的激励广告
        if (RewardVideoAdCache.hasCachedAd(sceneFlag)) {
            val ad = RewardVideoAdCache.getCachedAd(sceneFlag)
            // hasCachedAd can be true while getCachedAd returns null. In that case the caller gets
            // onLoadFinished and then error -1, and no live load is tried.
            if (ad == null) {
                callback.onLoadFinished()
                callback.onError(-1, "缓存广告为空")
                return
            }
            bindRewardListener(ad, context, sceneFlag, extra, uuid, callback)
            callback.onLoadFinished()
            // The safe cast passes null when the context is not an Activity.
            ad.showRewardVideoAd(context as? Activity)
            return
        }

        // 需要实时拉取广告
        val codeId = context.getString(
            if (includeGdt) R.string.reward_media_id else R.string.only_csj_reward_media_id
        )
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setOrientation(1)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()

        // The result comes back through the listener. Only onRewardVideoAdLoad shows the ad. Both
        // cached callbacks are empty, so the ad is shown as soon as it loads, without waiting for
        // caching.
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                if (ad == null) {
                    callback.onLoadFinished()
                    callback.onError(-1, "ad is null")
                    return
                }
                bindRewardListener(ad, context, sceneFlag, extra, uuid, callback)
                callback.onLoadFinished()
                ad.showRewardVideoAd(context as? Activity)
            }

            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {}

            override fun onRewardVideoCached() {}

            override fun onError(code: Int, msg: String?) {
                callback.onLoadFinished()
                callback.onError(code, msg)
            }
        })
    }

    /**
     * isRewarded is a local that this listener captures, so each bound ad keeps its own reward
     * flag.
     */
    private fun bindRewardListener(ad: TTRewardVideoAd, context: Context, sceneFlag: Int, extra: String, uuid: String, callback: AdCallback) {
        var isRewarded = false
        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                ad.mediationManager?.let {
                    AdReporter.reportAdShow(sceneFlag, it, extra, uuid)
                }
                // If there is no mediation manager or no ecpm, an empty string is used, so
                // onEcpmReported is still called on each show.
                val ecpm = ad.mediationManager?.showEcpm?.ecpm ?: ""
                callback.onEcpmReported(ecpm)
            }

            override fun onAdVideoBarClick() {}
            // Stores the SDK's reward verdict. Skip, video error and completion only report
            // failure while the flag is still false. For example, if onRewardArrived(true) comes
            // before onVideoComplete, the caller sees only onRewardResult(true).
            override fun onRewardArrived(isReward: Boolean, rewardType: Int, bundle: Bundle?) {
                isRewarded = isReward
                callback.onRewardResult(isReward)
            }

            override fun onVideoError() {
                if (!isRewarded) callback.onRewardResult(false)
            }

            override fun onRewardVerify(verify: Boolean, amount: Int, type: String?, errCode: Int, errMsg: String?) {}

            override fun onSkippedVideo() {
                if (!isRewarded) callback.onRewardResult(false)
            }

            // The mediation manager is destroyed before the caller hears of the close. onAdClosed
            // carries whatever reward flag was recorded.
            override fun onAdClose() {
                ad.mediationManager?.destroy()
                callback.onAdClosed(isRewarded)
            }

            override fun onVideoComplete() {
                if (!isRewarded) callback.onRewardResult(false)
            }
        })
    }

    /**
     * Follows the same start, cache-or-load and finished order as the reward path. Cached ads here
     * always close with false and then trigger a preload for the scene, while the live path
     * decides the close flag from clicks.
     */
    fun showFullScreenAd(context: Context, sceneFlag: Int, extra: String, callback: AdCallback) {
        callback.onLoadStart()

        // 尝试从缓存展示全屏广告
        if (FullScreenVideoAdCache.hasCachedAd(sceneFlag)) {
            val ad = FullScreenVideoAdCache.getCachedAd(sceneFlag)
            if (ad == null) {
                callback.onLoadFinished()
                callback.onError(-1, "缓存读取失败")
                return
            }
            ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdShow() {
                    ad.mediationManager?.let { manager ->
                        AdReporter.reportAdShow(sceneFlag, manager, extra)
                        val ecpm = manager.showEcpm?.ecpm ?: ""
                        callback.onEcpmReported(ecpm)
                    }
                }

                override fun onAdVideoBarClick() {}
                override fun onSkippedVideo() {}
                override fun onVideoComplete() {}
                override fun onAdClose() {
                    ad.mediationManager?.destroy()
                    callback.onAdClosed(false)
                    // Refills the cache after the close, so the next call for the same sceneFlag
                    // can be served from it.
                    FullScreenVideoAdCache.preload(context, sceneFlag)
                }
            })
            callback.onLoadFinished()
            ad.showFullScreenVideoAd(context as? Activity)
            return
        }

        // 实时加载
        var isRewarded = false
        val adSlot = AdSlot.Builder()
            .setCodeId(context.getString(R.string.full_media_id))
            .setOrientation(1)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()

        // This loader comes from AdReporter.getAdManager(), not TTAdSdk.getAdManager() as in the
        // reward path. As there, only the load callback shows the ad, and both cached callbacks do
        // nothing.
        AdReporter.getAdManager().createAdNative(context).loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, msg: String?) {
                callback.onLoadFinished()
                callback.onError(code, msg)
            }

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                if (ad == null) {
                    callback.onLoadFinished()
                    callback.onError(-1, "ad is null")
                    return
                }
                ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdShow() {
                        ad.mediationManager?.let { manager ->
                            AdReporter.reportAdShow(sceneFlag, manager, extra)
                            val ecpm = manager.showEcpm?.ecpm ?: ""
                            callback.onEcpmReported(ecpm)
                        }
                    }

                    override fun onAdVideoBarClick() {
                        isRewarded = true
                    }

                    override fun onSkippedVideo() {
                        if (!isRewarded) callback.onRewardResult(false)
                    }

                    override fun onAdClose() {
                        ad.mediationManager?.destroy()
                        callback.onAdClosed(isRewarded)
                    }

                    override fun onVideoComplete() {
                        if (!isRewarded) callback.onRewardResult(false)
                    }
                })
                // onLoadFinished is called before the show, the same order as in the other paths,
                // so any loading indicator is cleared before the ad appears.
                callback.onLoadFinished()
                ad.showFullScreenVideoAd(context as? Activity)
            }

            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {}
            override fun onFullScreenVideoCached() {}
        })
    }
}
