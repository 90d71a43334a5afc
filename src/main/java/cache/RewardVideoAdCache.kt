/*
 * Supplies the reward-video kind of SceneAdCache; preload builds the slot and keeps whatever ad
 * this load passes to done.
 */
package cache

import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.miroto.ad.R

/** The reward-video cache. */
object RewardVideoAdCache : SceneAdCache<TTRewardVideoAd>() {
    override val codeId = R.string.reward_media_id

    override fun load(context: Context, adSlot: AdSlot, done: (TTRewardVideoAd?) -> Unit) {
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) = done(null)
            // An ad reaches done only from the cached callback that carries it, after its video is
            // cached; an error reports null.
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {}
            override fun onRewardVideoCached() {}
            override fun onRewardVideoCached(ad: TTRewardVideoAd?) = done(ad)
        })
    }
}
