/*
 * Holds process-wide state for one ad showing flow and preloads ads listed in remote config. start
 * stores the key, maps, count provider, label and a weak reference to the launching activity, then
 * clears recorded lifecycle events and sets active last. reset clears tracked events and every
 * field, then sets active to false. trackLifecycle appends timestamped events only for three ad
 * SDK activity classes. preloadAll walks RemoteConfig.loopInterstitialAd, turns each code into an
 * AdPosition and hands it to preload, which routes it to the reward or full-screen video cache.
 */
package app.ads.model

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import cache.FullScreenVideoAdCache
import cache.RewardVideoAdCache
import app.launch.RemoteConfig
import com.baidu.mobads.sdk.api.MobRewardVideoActivity
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity
import com.kwad.sdk.api.proxy.app.AdWebViewActivity
import java.lang.ref.WeakReference

/**
 * 广告展示流程的共享状态，以及广告预加载。
 */
object AdPreloader {

    /** 广告流程是否已启动 */
    @Volatile
    var active: Boolean = false

    /** 当前广告 key */
    var currentKey: String? = null

    /** 广告 key → 编码映射 */
    var codeMap: Map<String, Int>? = null

    /** 广告 key → Toast 文案映射 */
    var toastMap: Map<String, String>? = null

    /** 计数提供者 */
    var countProvider: (() -> Int)? = null

    /** 位置标签 */
    var positionLabel: String? = null

    /** 发起广告流程的 Activity 弱引用 */
    var activityRef: WeakReference<ComponentActivity>? = null

    /** 已记录的广告 Activity 生命周期事件 */
    val lifecycleEvents: MutableList<TimedLifecycleEvent> = mutableListOf()

    /** 跟踪的广告相关事件列表 */
    val trackedEvents: MutableList<AdShowData> = mutableListOf()

    /** 清理生命周期事件 */
    fun clearEvents() {
        lifecycleEvents.clear()
    }

    /** 重置所有状态 */
    fun reset() {
        // lifecycleEvents is left untouched here; only clearEvents empties it, and start calls
        // clearEvents.
        trackedEvents.clear()
        activityRef = null
        currentKey = null
        codeMap = null
        toastMap = null
        countProvider = null
        positionLabel = null
        active = false
    }

    /**
     * 按远程配置中的每一项预加载广告。
     */
    fun preloadAll(context: Context) {
        for ((key, adCode) in RemoteConfig.loopInterstitialAd) {
            // A code with no matching AdPosition is skipped, so it is neither preloaded nor
            // logged.
            val position = AdPosition.fromCode(adCode) ?: continue
            preload(context, position)
            Log.d("InterstitialPreload", "预加载广告：key=$key type=${position.name}")
        }
    }

    /**
     * 根据位置预加载单个广告。
     */
    fun preload(context: Context, position: AdPosition) {
        // Reward positions load through RewardVideoAdCache and the loop full-screen ad through
        // FullScreenVideoAdCache.
        // Every other position does nothing.
        when (position) {
            AdPosition.VIDEO_REWARD,
            AdPosition.DRAMA_UNLOCK,
            AdPosition.LOOP_REWARD_AD -> RewardVideoAdCache.preload(context, position.key)
            AdPosition.LOOP_FULL_SCREEN -> FullScreenVideoAdCache.preload(context, position.key)
            else -> { /* 无可预加载广告 */ }
        }
    }

    /**
     * 跟踪广告生命周期事件。
     *
     * 只记录广告 SDK 展示用 Activity 的事件。
     */
    fun trackLifecycle(activity: Activity, event: AdLifecycleEvent) {
        // 只跟踪以下广告 SDK 的 Activity：
        // - Stub_Standard_Portrait_Activity（穿山甲）
        // - AdWebViewActivity（快手）
        // - MobRewardVideoActivity（百度）
        val isRelevant = activity is Stub_Standard_Portrait_Activity
            || activity is AdWebViewActivity
            || activity is MobRewardVideoActivity
        // Events from any other activity, including the app's own screens, are dropped.
        if (isRelevant) {
            lifecycleEvents.add(TimedLifecycleEvent(event))
            Log.d("AdLifecycleTrack", "${activity.javaClass.simpleName} -> $event")
        }
    }

    /**
     * 记录广告流程状态并清空生命周期事件。
     */
    fun start(
        context: Context,
        key: String,
        codeMap: Map<String, Int>,
        toastMap: Map<String, String>,
        countProvider: () -> Int,
        positionLabel: String
    ) {
        // A context that is not a ComponentActivity gives a WeakReference holding null, not a null
        // activityRef.
        activityRef = WeakReference(context as? ComponentActivity)
        currentKey = key
        this.codeMap = codeMap
        this.toastMap = toastMap
        this.countProvider = countProvider
        this.positionLabel = positionLabel
        // Old events are cleared before active is set, so events from an earlier flow are gone by
        // the time this flow is marked as running.
        clearEvents()
        active = true
    }
}
