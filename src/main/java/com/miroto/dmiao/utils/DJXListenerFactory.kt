package com.miroto.dmiao.utils

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.ad.mediation.VideoAdHelper
import app.ads.model.AdPosition
import app.core.showToast
import app.launch.SdkManager
import app.unlock.UnlockDialog
import app.util.DjxManager
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.miroto.dmiao.fragment.MyDramaDrawFragment
import com.miroto.dmiao.fragment.ShortTabDramaDrawFragment
import draw.DrawFaceScreen

/**
 * The app's listeners for the drama SDK: the unlock flow (a reward ad unlocks episodes), the draw
 * feed (its per-video overlay and played position) and the drama detail.
 */
object DJXListenerFactory {
    /** Play position (ms) of the feed's current video, as the feed last reported it. */
    @Volatile
    private var playedMs = 0L

    /** The feed's played position; the tab icon and the popups wait until it passes 1 s. */
    @JvmStatic
    fun progress(): Long = playedMs

    /**
     * Asks before a locked episode: the unlock dialog offers a reward ad, and a reward unlocks
     * DjxManager.getFreeEpisodeCount episodes from the locked one on (no more than are left).
     * Closing the dialog, or the ad before its reward, leaves the episode locked.
     */
    fun createUnlockListener(activity: Activity): IDJXDramaUnlockListener = object : IDJXDramaUnlockListener {
        override fun unlockFlowStart(
            drama: DJXDrama,
            callback: IDJXDramaUnlockListener.UnlockCallback,
            params: Map<String, Any>?
        ) {
            val index = params?.get("index")?.toString()?.toIntOrNull() ?: drama.index
            val count = DjxManager.getFreeEpisodeCount(index).coerceAtMost(drama.total - index + 1).coerceAtLeast(1)
            UnlockDialog.show(activity, count, onAdClick = {
                showUnlockAd(activity, onReward = { callback.onConfirm(count) }, onClose = { callback.onCancel() })
            }, onClose = { callback.onCancel() })
        }

        override fun unlockFlowEnd(drama: DJXDrama, unlocked: Boolean, params: Map<String, Any>?) {
            Log.d("DJXUnlock", "unlockFlowEnd: ${drama.id} ${params?.get("index")} unlocked=$unlocked")
        }
    }

    /** The unlock reward ad (SdkManager): onReward when it closes rewarded, else onClose. */
    fun showUnlockAd(activity: Activity, onReward: () -> Unit, onClose: () -> Unit) {
        SdkManager.loadAd(activity, AdPosition.DRAMA_UNLOCK, "drama_unlock", object : VideoAdHelper.AdCallback {
            override fun onLoadStart() {}
            override fun onRewardResult(success: Boolean) {}
            override fun onAdClosed(isRewardGiven: Boolean) = if (isRewardGiven) onReward() else onClose()
            override fun onLoadFinished() {}
            override fun onEcpmReported(ecpm: String) {}
            override fun onError(code: Int, message: String?) {
                showToast(message)
                onClose()
            }
        })
    }

    fun createDrawListener(fragment: MyDramaDrawFragment): IDJXDrawListener = FeedListener()

    fun createDrawListener(fragment: ShortTabDramaDrawFragment): IDJXDrawListener = FeedListener()

    /** The detail page's own listener (the activity also follows the episodes itself). */
    fun createDramaListener(): IDJXDramaListener = object : IDJXDramaListener() {
        override fun onDJXRequestFail(code: Int, msg: String?, params: Map<String, Any>?) {
            showToast(msg ?: "加载失败")
        }
    }

    /** Lays DrawFaceScreen over each feed video and keeps the played position. */
    private class FeedListener : IDJXDrawListener() {
        override fun createCustomView(container: ViewGroup, params: Map<String, Any>?): View {
            val drama = params?.get("drama") as? DJXDrama
            return ComposeView(container.context).apply {
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
                setContent { DrawFaceScreen.show(drama) }
            }
        }

        override fun onDurationChange(ms: Long) {
            playedMs = ms
        }
    }
}
