package cache

import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import java.util.concurrent.ConcurrentHashMap

/**
 * An ad cache: at most one loaded ad per scene flag, preloaded ahead of its show and handed out
 * once. [load] fetches one ad of the cache's kind for the slot and answers with it, or with null
 * when none came.
 */
abstract class SceneAdCache<T : Any> {
    private val ads = ConcurrentHashMap<Int, T>()
    private val loading = ConcurrentHashMap.newKeySet<Int>()

    /** The string resource holding the code id the ads are loaded under. */
    protected abstract val codeId: Int

    protected abstract fun load(context: Context, adSlot: AdSlot, done: (T?) -> Unit)

    fun hasCachedAd(sceneFlag: Int): Boolean = ads.containsKey(sceneFlag)

    /** Takes the ad out of the cache: a shown ad cannot be shown again. */
    fun getCachedAd(sceneFlag: Int): T? = ads.remove(sceneFlag)

    /** Does nothing while an ad for the scene is held or loading. */
    fun preload(context: Context, sceneFlag: Int) {
        if (ads.containsKey(sceneFlag) || !loading.add(sceneFlag)) return
        val adSlot = AdSlot.Builder()
            .setCodeId(context.getString(codeId))
            .setOrientation(1)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build()
        load(context, adSlot) { ad ->
            if (ad != null) ads[sceneFlag] = ad
            loading.remove(sceneFlag)
        }
    }
}
