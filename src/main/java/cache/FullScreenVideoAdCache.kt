/*
 * Supplies the full-screen video kind of SceneAdCache, whose preload builds the slot, passes it to
 * this load and stores whatever ad comes back through done.
 */
package cache

import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.miroto.ad.R

/** The full-screen video cache. */
object FullScreenVideoAdCache : SceneAdCache<TTFullScreenVideoAd>() {
    override val codeId = R.string.full_media_id

    override fun load(context: Context, adSlot: AdSlot, done: (TTFullScreenVideoAd?) -> Unit) {
        TTAdSdk.getAdManager().createAdNative(context).loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String?) = done(null)
            // Only the cached callback that carries the ad reports success, so an ad is stored
            // once its video is cached; the other two success callbacks do nothing.
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {}
            override fun onFullScreenVideoCached() {}
            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) = done(ad)
        })
    }
}
