package cache

import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.miroto.ad.R
import java.util.concurrent.ConcurrentHashMap

/**
 * The full-screen video cache: at most one loaded ad per scene flag, preloaded ahead of its show
 * and handed out once.
 */
object AdDisplay {
    private val ads = ConcurrentHashMap<Int, TTFullScreenVideoAd>()
    private val loading = ConcurrentHashMap.newKeySet<Int>()

    fun hasCachedAd(sceneFlag: Int): Boolean = ads.containsKey(sceneFlag)

    /** Takes the ad out of the cache: a shown ad cannot be shown again. */
    fun getCachedAd(sceneFlag: Int): TTFullScreenVideoAd? = ads.remove(sceneFlag)

    /** Does nothing while an ad for the scene is held or loading. */
    fun preload(context: Context, sceneFlag: Int) {
        if (ads.containsKey(sceneFlag) || !loading.add(sceneFlag)) return
        val adSlot = AdSlot.Builder()
            .setCodeId(context.getString(R.string.full_media_id))
            .setOrientation(1)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build()
        TTAdSdk.getAdManager().createAdNative(context).loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String?) {
                loading.remove(sceneFlag)
            }

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {}
            override fun onFullScreenVideoCached() {}

            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                if (ad != null) ads[sceneFlag] = ad
                loading.remove(sceneFlag)
            }
        })
    }
}
